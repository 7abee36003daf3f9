package com.caldanor.nmg.api;

import com.caldanor.nmg.bean.HomeFragmentData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Home-page services of the oss service: the whole set of home modules (entrances grouped by
 * module, each with its grid strategy) for a city and user.
 */
public interface HomeApiService {

    @GET
    Observable<HomeFragmentData> getHomeEntirety(@Url String url,
                                                 @Query("cityCode") String cityCode,
                                                 @Query("phone") String phone);
}
