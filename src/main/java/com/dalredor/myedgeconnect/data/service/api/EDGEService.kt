package com.dalredor.myedgeconnect.data.service.api

import com.dalredor.myedgeconnect.entities.Credential
import com.dalredor.myedgeconnect.entities.RemoteDevice
import com.dalredor.myedgeconnect.entities.User
import com.dalredor.myedgeconnect.entities.UserDeviceByPrivilege
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Interface holding definition of request and interface
 */
interface EDGEService {
  /**
   * Get the user object
   *
   * @param credential the [Credential] obj containing user email and password
   * @return the [User] object
   */
  @POST("/login")
  fun login(@Body credential: Credential): Call<User>

  /**
   * Asks for a new token. The Authorization value goes out exactly as passed, so the caller
   * supplies any prefix. The body is read as a String.
   */
  @GET("/refresh")
  fun refreshToken(@Header("Authorization") header: String): Call<String>

  /**
   * Get the device list
   *
   * @param header the auth token
   * @param userId the user id
   * @return the list of [RemoteDevice] object
   *
   */
  @GET("/device/{user_id}")
  fun getAdminDevices(@Header("Authorization") header: String,
                      @Path("user_id") userId: Int?): Call<ArrayList<RemoteDevice>>

  /**
   * Same result type as getAdminDevices but takes no user id. The path segment "all" is fixed, and
   * the result is a mutable ArrayList, unlike getDevices.
   */
  @GET("/device/all")
  fun getSuperDevices(@Header("Authorization") header: String): Call<ArrayList<RemoteDevice>>


  /**
   * Retrieve the devices given an user id
   *
   * @param header the auth token
   * @param userId the user id
   * @return the list of [RemoteDevice] object
   *
   */
  @GET("/device/{user_id}/devices")
  fun getDevices(@Header("Authorization") header: String, @Path("user_id") userId: Int?): Call<List<RemoteDevice>>

  /**
   * Fetch the authorized devices given an user id
   *
   * @param header the auth token
   * @param userDeviceByPrivilege the Object holding user id and level for which devices will be fetched
   * @return the list of [RemoteDevice] object
   *
   */
  @POST("/device/getDevicesByPrivilege")
  fun getConnectableDevice(@Header("Authorization") header: String, @Body userDeviceByPrivilege: UserDeviceByPrivilege):
      Call<List<RemoteDevice>>

  /**
   * Fetch the connection list
   * @param header the auth token
   * @return [Call] object with a list of string values
   *
   */
  @GET("/device/connection-list")
  fun getConnectionList(@Header("Authorization") header: String): Call<List<String>>
}
