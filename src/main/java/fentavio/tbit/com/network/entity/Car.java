/*
 * Holds one vehicle record as read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the fields through the serialized names, and accepts either the long or
 * the short key for the ID and the plate. writeToParcel and the Parcel constructor copy every
 * field in one fixed sequence. A field added to the class must go into both parcel methods at the
 * same position, or every later field is read from the wrong slot.
 */
package fentavio.tbit.com.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 车实体
 */
public class Car implements Parcelable {

    /**
     * 车绑定的队ID
     */
    @SerializedName("teamId")
    private int teamID;

    /**
     * 车ID
     */
    @SerializedName(value = "carId", alternate = {"id"})
    private int carID;

    /**
     * 车牌
     */
    @SerializedName(value = "carNO", alternate = {"no"})
    private String carNO;

    /**
     * 车载设备SIM卡
     */
    @SerializedName("sim")
    private String simNO;

    /**
     * 车载设备ID
     */
    @SerializedName("machineNO")
    private String machineNO;

    /**
     * 车加入时间
     */
    @SerializedName("joinTime")
    private String joinTime;

    /**
     * 服务过期时间
     */
    @SerializedName("overServiceTime")
    private String overServiceTime;

    /**
     * 服务状态
     */
    @SerializedName("serviceStatus")
    private int serviceStatus;

    /**
     * 车的司机
     */
    @SerializedName("driver")
    private String driver;

    /**
     * 司机电话
     */
    @SerializedName("driverTel")
    private String driverTel;

    /**
     * 车方向和经纬度
     */
    private Position position;

    /**
     * Used by Gson and by callers that fill the record through setters; every field keeps its
     * default (0 or null) until it is set.
     */
    public Car() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, five strings, an int,
     * two strings, then the position; a Parcel carries no field names, so any mismatch shifts
     * every later value.
     */
    protected Car(Parcel in) {
        teamID = in.readInt();
        carID = in.readInt();
        carNO = in.readString();
        simNO = in.readString();
        machineNO = in.readString();
        joinTime = in.readString();
        overServiceTime = in.readString();
        serviceStatus = in.readInt();
        driver = in.readString();
        driverTel = in.readString();
        // Uses Position's class loader so the nested object can be rebuilt; a null position
        // written by writeParcelable comes back as null.
        position=in.readParcelable(Position.class.getClassLoader());
    }

    public int getTeamID() {
        return teamID;
    }

    public void setTeamID(int teamID) {
        this.teamID = teamID;
    }

    public int getCarID() {
        return carID;
    }

    public void setCarID(int carID) {
        this.carID = carID;
    }

    public String getCarNO() {
        return carNO;
    }

    public void setCarNO(String carNO) {
        this.carNO = carNO;
    }

    public String getSimNO() {
        return simNO;
    }

    public void setSimNO(String simNO) {
        this.simNO = simNO;
    }

    public String getMachineNO() {
        return machineNO;
    }

    public void setMachineNO(String machineNO) {
        this.machineNO = machineNO;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getOverServiceTime() {
        return overServiceTime;
    }

    public void setOverServiceTime(String overServiceTime) {
        this.overServiceTime = overServiceTime;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverTel() {
        return driverTel;
    }

    public void setDriverTel(String driverTel) {
        this.driverTel = driverTel;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "Car{" +
                "teamID=" + teamID +
                ", carID=" + carID +
                ", carNO='" + carNO + '\'' +
                ", simNO='" + simNO + '\'' +
                ", machineNO='" + machineNO + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", overServiceTime='" + overServiceTime + '\'' +
                ", serviceStatus=" + serviceStatus +
                ", driver='" + driver + '\'' +
                ", driverTel='" + driverTel + '\'' +
                ", position=" + position +
                '}';
    }

    /**
     * Falls back to Object's identity hash while equals is also inherited, so two Car objects with
     * identical fields are still distinct keys in hash-based collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that this parcel holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teamID);
        dest.writeInt(carID);
        dest.writeString(carNO);
        dest.writeString(simNO);
        dest.writeString(machineNO);
        dest.writeString(joinTime);
        dest.writeString(overServiceTime);
        dest.writeInt(serviceStatus);
        dest.writeString(driver);
        dest.writeString(driverTel);
        // Position is written last, matching its last place in the reading constructor.
        dest.writeParcelable(position,flags);
    }

    /**
     * Required by the Parcelable contract: the framework looks up this static field to rebuild Car
     * objects, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Car> CREATOR = new Parcelable.Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel source) {
            return new Car(source);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };
}
