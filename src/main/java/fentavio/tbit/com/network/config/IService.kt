/*
 * Retrofit declaration of the server API for account, positions, groups and staff, devices,
 * geofences, messages and push, and position sharing. Each method returns an Observable of the
 * decoded reply. Every reply except getAddressByGoogle's is wrapped in UResponse, whose isSuccess
 * must be checked before data is read. Form-encoded POSTs send their @Field values as form fields,
 * and GETs put their @Query values in the URL.
 */
package fentavio.tbit.com.network.config

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import fentavio.tbit.com.network.UResponse
import fentavio.tbit.com.network.entity.AlarmConfigInfo
import fentavio.tbit.com.network.entity.CarAllInfo
import fentavio.tbit.com.network.entity.CarMessage
import fentavio.tbit.com.network.entity.CarParamInfo
import fentavio.tbit.com.network.entity.Crowd
import fentavio.tbit.com.network.entity.Geo
import fentavio.tbit.com.network.entity.GoogleAddressResponse
import fentavio.tbit.com.network.entity.GuardInfo
import fentavio.tbit.com.network.entity.MessagePage
import fentavio.tbit.com.network.entity.Position
import fentavio.tbit.com.network.entity.SharePosition
import fentavio.tbit.com.network.entity.Staff
import fentavio.tbit.com.network.entity.TeamCarData
import fentavio.tbit.com.network.entity.WakeUpInfo

/**
 * 服务器接口。查询用 GET 加查询参数，修改用表单 POST；路径即方法名，相对 BASE_URL。
 * A null parameter is left out of the request.
 */
interface IService {

    //region 账号
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("name") name: String, @Field("password") password: String, @Field("type") type: Int,
              @Field("language") language: String, @Field("timeZone") timeZone: Int): Observable<UResponse<Any>>

    @POST("logout")
    fun logout(): Observable<UResponse<Any>>

    @GET("getTeamCarData")
    fun getTeamCarData(): Observable<UResponse<TeamCarData>>
    //endregion

    //region 位置
    /** carIds: comma-separated car ids */
    @GET("getLastPosition")
    fun getLastPosition(@Query("carIds") carIds: String): Observable<UResponse<List<Position>>>

    /**
     * Same List<Position> reply as getLastPosition, but for the single car given by carId.
     */
    @GET("findHistoryInHalfHour")
    fun findHistoryInHalfHour(@Query("carId") carId: Int): Observable<UResponse<List<Position>>>

    /**
     * startTime and endTime are sent exactly as the caller formats them.
     */
    @GET("getHistory")
    fun getHistory(@Query("startTime") startTime: String, @Query("endTime") endTime: String,
                   @Query("carId") carId: Int): Observable<UResponse<List<Position>>>

    /**
     * Same query shape and reply type as getHistory.
     */
    @GET("getAlarmHistory")
    fun getAlarmHistory(@Query("startTime") startTime: String, @Query("endTime") endTime: String,
                        @Query("carId") carId: Int): Observable<UResponse<List<Position>>>

    /**
     * The coordinates go as two separate Double queries, lo and la, whereas getAddressByGoogle
     * takes them as one latlng string.
     */
    @GET("getAddress")
    fun getAddress(@Query("lo") lo: Double, @Query("la") la: Double): Observable<UResponse<String>>

    /** The reply is a geocoding result, not wrapped in UResponse. */
    @GET("getAddressByGoogle")
    fun getAddressByGoogle(@Query("latlng") latlng: String, @Query("language") language: String): Observable<GoogleAddressResponse>
    //endregion

    //region 群组与员工
    @GET("queryCrowds")
    fun queryCrowds(@Query("carId") carId: Int): Observable<UResponse<List<Crowd>>>

    /**
     * The group mutations addCrowd, updateCrowd and delCrowd reply with UResponse<Any>, carrying
     * no typed data.
     */
    @FormUrlEncoded
    @POST("addCrowd")
    fun addCrowd(@Field("name") name: String, @Field("carId") carId: Int): Observable<UResponse<Any>>

    @FormUrlEncoded
    @POST("updateCrowd")
    fun updateCrowd(@Field("name") name: String, @Field("crowdId") crowdId: Int): Observable<UResponse<Any>>

    @FormUrlEncoded
    @POST("delCrowd")
    fun delCrowd(@Field("crowdId") crowdId: Int): Observable<UResponse<Any>>

    /**
     * crowdId is a group id such as those in the queryCrowds reply.
     */
    @GET("queryStaffs")
    fun queryStaffs(@Query("crowdId") crowdId: Int): Observable<UResponse<List<Staff>>>

    @FormUrlEncoded
    @POST("addStaff")
    fun addStaff(@Field("machineNo") machineNo: String, @Field("password") password: String,
                 @Field("crowdId") crowdId: Int): Observable<UResponse<Any>>

    /**
     * Both aliasName and crowdId are non-null, so an unchanged value has to be sent again.
     */
    @FormUrlEncoded
    @POST("updateStaff")
    fun updateStaff(@Field("aliasName") aliasName: String, @Field("crowdId") crowdId: Int,
                    @Field("staffId") staffId: Int): Observable<UResponse<Any>>

    @FormUrlEncoded
    @POST("delStaff")
    fun delStaff(@Field("staffId") staffId: Int): Observable<UResponse<Any>>
    //endregion

    //region 设备
    @GET("getCarAllInfoById")
    fun getCarAllInfoById(@Query("carId") carId: Int): Observable<UResponse<CarAllInfo>>

    @FormUrlEncoded
    @POST("modifyCarAllInfo")
    fun modifyCarAllInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<UResponse<String>>

    /**
     * Looked up by machineNo, unlike getCarAllInfoById, which takes carId.
     */
    @GET("getWakeUpInfo")
    fun getWakeUpInfo(@Query("machineNo") machineNo: String): Observable<UResponse<WakeUpInfo>>

    /**
     * Single-device form. getCarParams takes several machine numbers at once and replies with a
     * MutableList.
     */
    @GET("getCarParam")
    fun getCarParam(@Query("machineNo") machineNo: String): Observable<UResponse<CarParamInfo>>

    /** machineNos: comma-separated */
    @GET("getCarParams")
    fun getCarParams(@Query("machineNos") machineNos: String): Observable<UResponse<MutableList<CarParamInfo>>>

    /**
     * commandValue is the only nullable field in this call, and the reply data is a String.
     */
    @FormUrlEncoded
    @POST("sendCommand")
    fun sendCommand(@Field("commandType") commandType: Int, @Field("carId") carId: Int,
                    @Field("commandName") commandName: String, @Field("commandValue") commandValue: String?): Observable<UResponse<String>>

    @GET("getCarMessage")
    fun getCarMessage(): Observable<UResponse<CarMessage>>

    @GET("getGuard")
    fun getGuard(@Query("carId") carId: Int): Observable<UResponse<GuardInfo>>

    /**
     * isGuard is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("updateGuard")
    fun updateGuard(@Field("carId") carId: Int, @Field("isGuard") isGuard: Boolean): Observable<UResponse<Any>>
    //endregion

    //region 电子围栏
    @GET("getGeoByCarId")
    fun getGeoByCarId(@Query("carId") carId: Int): Observable<UResponse<List<Geo>>>

    /**
     * geoName and points may be null; every other field is required.
     */
    @FormUrlEncoded
    @POST("addGeo")
    fun addGeo(@Field("geoType") geoType: Int, @Field("geoName") geoName: String?, @Field("deviant") deviant: Int,
               @Field("inWarn") inWarn: Boolean, @Field("outWarn") outWarn: Boolean, @Field("extAttr") extAttr: String,
               @Field("points") points: String?, @Field("ownerType") ownerType: Int,
               @Field("ownerId") ownerId: Int): Observable<UResponse<Any>>

    /**
     * Takes the same fields as addGeo, plus geoId to pick the fence.
     */
    @FormUrlEncoded
    @POST("editGeo")
    fun editGeo(@Field("geoId") geoId: Int, @Field("geoType") geoType: Int, @Field("geoName") geoName: String?,
                @Field("deviant") deviant: Int, @Field("inWarn") inWarn: Boolean, @Field("outWarn") outWarn: Boolean,
                @Field("extAttr") extAttr: String, @Field("points") points: String?, @Field("ownerType") ownerType: Int,
                @Field("ownerId") ownerId: Int): Observable<UResponse<Any>>

    /**
     * Requires ownerId in addition to geoId.
     */
    @FormUrlEncoded
    @POST("delGeo")
    fun delGeo(@Field("geoId") geoId: Int, @Field("ownerId") ownerId: Int): Observable<UResponse<Any>>
    //endregion

    //region 消息与推送
    /** page starts at 1; isRead null means all */
    @GET("getMessage")
    fun getMessage(@Query("page") page: Int, @Query("pageSize") pageSize: Int,
                   @Query("isRead") isRead: Boolean?): Observable<UResponse<MessagePage>>

    /**
     * A form-less POST with no parameters, like logout.
     */
    @POST("notifyReadMessage")
    fun notifyReadMessage(): Observable<UResponse<Any>>

    /**
     * The reply data is the count as an Int.
     */
    @GET("getUnreadMessageCount")
    fun getUnreadMessageCount(): Observable<UResponse<Int>>

    @FormUrlEncoded
    @POST("boundPush")
    fun boundPush(@Field("token") token: String, @Field("language") language: String): Observable<UResponse<Any>>

    /**
     * The reply data is an AlarmConfigInfo for the given token; updateAlarm takes the same token.
     */
    @GET("getAlarm")
    fun getAlarm(@Query("token") token: String): Observable<UResponse<AlarmConfigInfo>>

    /** alarm: comma-separated alarm codes, e.g. "0,2" */
    @FormUrlEncoded
    @POST("updateAlarm")
    fun updateAlarm(@Field("token") token: String, @Field("alarm") alarm: String): Observable<UResponse<Any>>
    //endregion

    //region 位置分享
    @FormUrlEncoded
    @POST("openPositionShare")
    fun openPositionShare(@Field("token") token: String, @Field("phoneName") phoneName: String): Observable<UResponse<Any>>

    @FormUrlEncoded
    @POST("closePositionShare")
    fun closePositionShare(@Field("token") token: String): Observable<UResponse<Any>>

    /**
     * found is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("updateFound")
    fun updateFound(@Field("token") token: String, @Field("found") found: Boolean): Observable<UResponse<Any>>

    @GET("getSharePositions")
    fun getSharePositions(): Observable<UResponse<MutableList<SharePosition>>>

    /**
     * Sends the position as the Double fields lo and la, together with the same phoneName field
     * that openPositionShare sends.
     */
    @FormUrlEncoded
    @POST("updateSharePosition")
    fun updateSharePosition(@Field("token") token: String, @Field("lo") lo: Double, @Field("la") la: Double,
                            @Field("phoneName") phoneName: String): Observable<UResponse<Any>>
    //endregion
}
