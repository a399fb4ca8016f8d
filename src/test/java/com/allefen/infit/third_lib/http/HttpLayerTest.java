/*
 * Runs the HTTP layer against TestBackend. Each call goes through the APIService held by
 * HttpMethods, maps the response with HttpFunc for the given result type, and blocks for the first
 * value. An ApiException thrown while mapping therefore reaches the test directly, carrying the
 * server's message. setUp takes a new phone number for every test, so registrations do not clash.
 * The tests cover registration, login, profile update, info and get-last; the server's error
 * messages; and a session ended by a login elsewhere, which clears the stored user, shows a toast
 * and opens the login screen.
 */
package com.allefen.infit.third_lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private String phone;

    @Before
    public void setUp() {
        TestBackend.get();
        phone = TestBackend.newPhone();
    }

    /**
     * Chooses post or get, then waits synchronously with blockingFirst. HttpFunc turns the
     * HttpResult for the given type into its payload T. An error result reaches the caller as the
     * unchecked exception thrown while mapping.
     */
    private static <T> T call(String path, boolean post, HashMap<String, String> params, TypeToken<HttpResult<T>> type) {
        APIService api = HttpMethods.getInstance().mApi;
        return (post ? api.post(path, params) : api.get(path, params)).map(new HttpFunc<T>(type.getType())).blockingFirst();
    }

    /**
     * Registers the phone number from setUp with the given code and the password secret1, which
     * the later logins reuse.
     */
    private ResUser register(String code) {
        return call("users/register", true, MapUtil.getInstance().append("cellphone", phone).append("verify_code", code)
                .append("password", "secret1").append("password_confirmation", "secret1"), new TypeToken<HttpResult<ResUser>>() {
        });
    }

    private void sendCode(String use) {
        call("verify-code/get", false, MapUtil.getInstance().append("cellphone", phone).append("use_type", use),
                new TypeToken<HttpResult<Object>>() {
                });
    }

    @Test
    public void registerLoginInfoUpdateAndLast() {
        sendCode("register");
        ResUser registered = register(TestBackend.code(phone, "register"));
        assertEquals(phone, registered.getCellphone());

        call("users/login", true, MapUtil.getInstance().append("cellphone", phone).append("password", "secret1"),
                new TypeToken<HttpResult<ResBase>>() {
                });
        // The update and info calls name no account in their parameters, so they depend on the
        // session from the calls before them. The order register, login, update, info therefore
        // matters.
        call("users/update", true, MapUtil.getInstance().append("name", "小明").append("height", "172"),
                new TypeToken<HttpResult<ResBase>>() {
                });
        ResUser info = call("users/info", false, new HashMap<String, String>(0), new TypeToken<HttpResult<ResUser>>() {
        });
        assertEquals("小明", info.getName());
        assertEquals(172f, info.getHeight(), 0);

        ResLast last = call("users/get-last", true, new HashMap<String, String>(0), new TypeToken<HttpResult<ResLast>>() {
        });
        // A newly registered account is expected to have no fitness sessions yet.
        assertEquals(0, last.getFitness().getTimes());
    }

    @Test
    public void wrongPasswordAndWrongCodeGiveTheServersMessage() {
        sendCode("register");
        try {
            register("wrong");
            // fail is reached only if register returned, that is, if the wrong code was accepted.
            fail();
        } catch (ApiException e) {
            assertEquals("验证码错误", e.getMessage());
        }
        // Registers with the real code, so the login below fails on the password alone and not on
        // a missing account.
        register(TestBackend.code(phone, "register"));
        try {
            call("users/login", true, MapUtil.getInstance().append("cellphone", phone).append("password", "wrong1"),
                    new TypeToken<HttpResult<ResBase>>() {
                    });
            fail();
        } catch (ApiException e) {
            assertEquals("手机号或密码错误", e.getMessage());
        }
    }

    @Test
    public void sessionReplacedElsewhereLogsOut() throws Exception {
        sendCode("register");
        ResUser user = register(TestBackend.code(phone, "register"));
        DataManager.updateUser(user);
        // the same account logs in on another device: this session ends
        TestBackend.loginElsewhere(phone, "secret1");

        try {
            call("users/info", false, new HashMap<String, String>(0), new TypeToken<HttpResult<ResUser>>() {
            });
            fail();
        } catch (ApiException e) {
            // Runs the tasks queued on the main thread, so the logout's toast and activity start
            // are in place before the checks below.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(DataManager.getUserDetail());
        assertEquals("已退出，您的账号在另一地点登录。", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginRegisterView.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
