package com.app.eye_candy.model;

import android.app.Application;

import com.valbelio.mitch.MTool;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The login answer fills UserInfo by MTool (as Data.login does), the token is sent as its MD5, and
 * the login kept by Object2Json (as Business saves it) reads back with the same token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoTest {
    @Test
    public void loginAnswerFillsUserInfo() throws Exception {
        JSONObject data = new JSONObject("{\"user_id\":\"7\",\"user_name\":\"小明\",\"token\":\"abc\","
                + "\"tag\":5,\"birthday\":631152000,\"area\":\"北京\",\"other\":1}");
        UserInfo user = MTool.JsonObject2Object(data, UserInfo.class).getData();

        assertEquals(7, user.getUser_id());
        assertEquals("小明", user.getUser_name());
        assertEquals(5, user.getTag());
        assertEquals(631152000L, user.getBirthday());
        assertEquals("北京", user.getArea());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", user.getTokenMD5());

        UserInfo saved = MTool.JsonObject2Object(MTool.Object2Json(user, null).getData(), UserInfo.class).getData();
        assertEquals(user.getTokenMD5(), saved.getTokenMD5());
        assertEquals(7, saved.getUser_id());

        assertEquals(-1, MTool.JsonObject2Object(new JSONObject("{}"), UserInfo.class).getData().getUser_id());
    }
}
