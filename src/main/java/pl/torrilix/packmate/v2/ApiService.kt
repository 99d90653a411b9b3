package pl.torrilix.packmate.v2

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The company server's REST calls, relative to the saved server address.
 */
interface ApiService {
    @GET("users")
    suspend fun getAllUsers(): List<UserNetworkDto>

    @GET("waybills")
    suspend fun getWaybills(): List<WaybillNetworkDto>

    @GET("waybill_points")
    suspend fun getWaybillPoints(): List<WaybillPointNetworkDto>

    @GET("waybill_packages")
    suspend fun getWaybillPackages(): List<WaybillPackageNetworkDto>

    @GET("package_items")
    suspend fun getPackageItems(): List<PackageItemNetworkDto>

    @GET("photos_info")
    suspend fun getPhotosInfo(): List<PhotoNetworkDto>

    @GET("vehicles")
    suspend fun getVehicles(): List<VehicleNetworkDto>

    @Multipart
    @POST("photos")
    suspend fun uploadPhoto(
        @Part file: MultipartBody.Part,
        @Part("list_id") listId: RequestBody,
        @Part("kl_numer") klNumer: RequestBody,
        @Part("is_signature") isSignature: RequestBody,
        @Part("user_id") userId: RequestBody
    ): UploadResponseDto

    @DELETE("photos/{name}")
    suspend fun deletePhoto(@Path("name") name: String): UploadResponseDto

    @POST("vehicle_inspections")
    suspend fun uploadVehicleInspection(@Body inspection: VehicleInspectionNetworkDto): UploadResponseDto

    @GET("return_clients")
    suspend fun searchReturnClients(
        @Query("fl") flNumer: String,
        @Query("nip") nip: String,
        @Query("nazwa") nazwa: String
    ): List<ReturnClientNetworkDto>

    @GET("return_photos")
    suspend fun getReturnPhotos(@Query("kl_numer") klNumer: String): List<ReturnPhotoNetworkDto>

    @Multipart
    @POST("returns")
    suspend fun uploadReturnPhoto(
        @Part file: MultipartBody.Part,
        @Part("kl_numer") klNumer: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("user_id") userId: RequestBody
    ): UploadResponseDto
}
