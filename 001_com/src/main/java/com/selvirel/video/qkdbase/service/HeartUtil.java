/*
 * A single shared instance sends the heart request and, on a usable answer, posts a PersonDotEvent
 * on the default EventBus for whatever is subscribed. Results are delivered only as events;
 * nothing is returned or stored.
 */
package com.selvirel.video.qkdbase.service;

import android.content.Context;

import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.config.service.ConfigService;
import com.selvirel.video.qkdbase.event.PersonDotEvent;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Asks heart/getHeart and posts the red-dot data of the person tab as a PersonDotEvent. */
public class HeartUtil {

    private static final HeartUtil INSTANCE = new HeartUtil();

    public static HeartUtil getInstance() {
        return INSTANCE;
    }

    public void requestHeartConfig(Context context) {
        ConfigService.getHeart().enqueue(new Callback<HeartResponse>() {
            @Override
            public void onResponse(Call<HeartResponse> call, Response<HeartResponse> response) {
                HeartResponse body = response.body();
                // Only a successful body with data posts an event, and every event posted here
                // carries the flag false.
                if (body != null && body.success() && body.getData() != null) {
                    EventBus.getDefault().post(PersonDotEvent.newInstance(body.getData(), false));
                }
            }

            @Override
            public void onFailure(Call<HeartResponse> call, Throwable t) {
            }
        });
    }
}
