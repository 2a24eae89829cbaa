/*
 * A dialog fragment for picking one date plus a start and end time. Tapping any of the three
 * fields opens a platform date or time picker whose listener writes zero-padded text back into
 * that field. OK runs checkTime and, only if it passes and a positive listener is set, hands the
 * three strings to that listener and dismisses; Cancel always dismisses, calling the negative
 * listener if one is set. The setters must run before the view is created, because initViews
 * copies their values into the fields, and setDate also seeds the calendar the date picker opens
 * on.
 */
package fentavio.norrerix.com.ui.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import fentavio.norrerix.com.ui.R;

public class SelectDateDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SelectDateDialog.class.getSimpleName();
    /**
     * DIALOG_ values pick which picker showDateTimeDialog opens; UPDATE_ values tell updateTime
     * which field to fill.
     */
    private final int DIALOG_D = 0, DIALOG_ST = 1, DIALOG_ET = 2, UPDATE_ST = 3, UPDATE_ET = 4;

    private EditText et_date, et_startTime, et_endTime;
    private Button btn_ok, btn_cancel;
    /**
     * Starts as the current moment; setDate moves it so the date picker opens on the given day.
     */
    private Calendar c1;
    private String date, startTime, endTime;

    private onPositiveClickListener pListener;
    private onNegativeClickListener nListener;
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            updateDate(year, monthOfYear, dayOfMonth);
            Log.i(TAG,year + " "+monthOfYear+" "+dayOfMonth);
        }
    };
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            updateTime(UPDATE_ST, hourOfDay, minute);
            Log.i(TAG,hourOfDay +" "+minute);
        }
    };
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            updateTime(UPDATE_ET, hourOfDay, minute);
            Log.i(TAG,hourOfDay +" "+minute);
        }
    };

    public SelectDateDialog() {
        c1 = Calendar.getInstance();
    }

    public void setPositiveClickListener(onPositiveClickListener pListener) {
        this.pListener = pListener;
    }

    public void setNegativeClickListener(onNegativeClickListener nListener) {
        this.nListener = nListener;
    }

    public void setDate(String date) {
        Log.i(TAG, "--setDate " );
        this.date = date;
        // Parses yyyy-MM-dd from the start of the string; only year, month and day are read back
        // by the picker.
        c1.setTime(strToDate(date));
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and makes the window background transparent so only the inflated
        // layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        View root = inflater.inflate(R.layout.dialog_select_date, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        et_date = (EditText) root.findViewById(R.id.et_date);
        et_startTime = (EditText) root.findViewById(R.id.et_startTime);
        et_endTime = (EditText) root.findViewById(R.id.et_endTime);
        btn_ok = (Button) root.findViewById(R.id.bt_ok);
        btn_cancel = (Button) root.findViewById(R.id.bt_cancel);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        et_date.setOnClickListener(this);
        et_startTime.setOnClickListener(this);
        et_endTime.setOnClickListener(this);

        et_date.setText(date);
        et_startTime.setText(startTime);
        et_endTime.setText(endTime);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_ok) {
            // With no positive listener or a failed check, the dialog stays open.
            if (pListener != null && checkTime()) {
                pListener.positiveClick(et_date.getText().toString(), et_startTime.getText().toString(),
                        et_endTime.getText().toString());
                dismiss();
            }
        } else if (id == R.id.bt_cancel) {
            if (nListener != null)
                nListener.negativeClick();
            dismiss();
        } else if (id == R.id.et_date) {
            showDateTimeDialog(DIALOG_D);
        } else if (id == R.id.et_startTime) {
            showDateTimeDialog(DIALOG_ST);
        } else if (id == R.id.et_endTime) {
            showDateTimeDialog(DIALOG_ET);
        }
    }

    /**
     * 更新日期显示
     */
    private void updateDate(int year, int month, int day) {
        // The picker's month is 0-based, hence the +1; e.g. month 2 and day 5 of year Y give
        // Y-03-05.
        String date = year + "-" + ((month + 1 < 10) ? ("0" + (month + 1)) : (month + 1)) +
                "-" + ((day < 10) ? ("0" + day) : day);
        et_date.setText(date);
    }

    /**
     * 更新开始或结束时间显示
     */
    private void updateTime(int flag, int hour, int minute) {

        if (flag == UPDATE_ST) {
            // Hour 9 and minute 5 give 09:05:00; seconds are always 00.
            String startTime = ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute) + ":00";
            et_startTime.setText(startTime);
        } else if (flag == UPDATE_ET) {
            String endTime = ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute) + ":00";
            et_endTime.setText(endTime);
        }
    }

    /**
     * 显示日期时间对话框
     */
    private void showDateTimeDialog(int flag) {
        Dialog dialog = null;
        switch (flag) {
            case DIALOG_D:
                dialog = new DatePickerDialog(getActivity(), R.style.DateTimePickerDialogTheme, dateListener, c1.get(Calendar.YEAR),
                        c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
                break;
            case DIALOG_ST:
                // Start time opens at 00:00 and end time at 23:59, both in 24-hour mode.
                dialog = new TimePickerDialog(getActivity(), R.style.DateTimePickerDialogTheme, startTimeListener, 0, 0, true);
                break;
            case DIALOG_ET:
                dialog = new TimePickerDialog(getActivity(), R.style.DateTimePickerDialogTheme, endTimeListener, 23, 59, true);
                break;
        }
        dialog.show();
    }

    /**
     * 将选中的时间转为时间格式，与当前时间比较
     */
    private boolean checkTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat DateTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and reparsing today drops the clock time, so nowDate is today's midnight and
        // compares like the parsed selection.
        String now = sdf.format(new Date());
        boolean flag = false;
        try {
            long selDate = sdf.parse(et_date.getText().toString()).getTime();
            long nowDate = sdf.parse(now).getTime();
            // The selected date may be today or earlier, not later.
            if (selDate <= nowDate) {
                // Both times are prefixed with today's date so only the clock times are compared;
                // the end must be strictly after the start, so equal times fail.
                String selStartTime = now + " " + et_startTime.getText().toString();
                String selEndTime = now + " " + et_endTime.getText().toString();
                if (DateTimeSdf.parse(selEndTime).getTime() > DateTimeSdf.parse(selStartTime).getTime())
                    flag = true;
                else
                    Toast.makeText(getActivity(), R.string.selectDate_dateTip1, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), R.string.selectDate_dateTip2, Toast.LENGTH_LONG).show();
            }
        } catch (ParseException e) {
            // An unparsable field, such as an empty date, ends here and returns false without a
            // toast.
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 将String类型转Date
     */
    private Date strToDate(String dataStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The ParsePosition form returns null instead of throwing when the text cannot be parsed.
        return sdf.parse(dataStr, new ParsePosition(0));
    }

    public interface onPositiveClickListener {
        void positiveClick(String date, String startTime, String endTime);
    }

    public interface onNegativeClickListener {
        void negativeClick();
    }

}
