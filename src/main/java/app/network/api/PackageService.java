/*
 * Declares Retrofit form POST endpoints for packages: package info and premium status for a user,
 * a trailer request, and prices for one package by currency and month count. Each returns a Call
 * that the caller must enqueue or execute.
 */
package app.network.api;

import com.symerex.nanogps.model.payment.IsPremiumModel;
import com.symerex.nanogps.model.payment.PackageInfoModel;
import com.symerex.nanogps.model.payment.PackagePriceModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PackageService {
    @FormUrlEncoded
    @POST("usersPackages/packagesInfo.php")
    Call<PackageInfoModel> getPackagesInfo(@Field("userId") String userId);

    /**
     * The boolean is sent under the field name EG as the text true or false.
     */
    @FormUrlEncoded
    @POST("usersPackages/trailer.php")
    Call<String> getTrailer(@Field("userId") String userId, @Field("EG") boolean isEG);

    @FormUrlEncoded
    @POST("usersPackages/premium.php")
    Call<IsPremiumModel> isPremium(@Field("userId") String userId);

    /**
     * months is passed as a String, like packageId.
     */
    @FormUrlEncoded
    @POST("packages/prices.php")
    Call<PackagePriceModel> getPackagePrices(@Field("packageId") String packageId, @Field("currency") String currency, @Field("months") String months);

}
