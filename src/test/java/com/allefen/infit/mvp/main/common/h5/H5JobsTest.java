/*
 * Robolectric tests of the hybrid web pages. Each test builds a CommonFragmentView hosting a
 * HybridFragment for an H5 URL on the TestBackend host and drives its WebView through Robolectric
 * shadows. The tests check the loaded URL and session cookie, the JSBridge interface (forwarded
 * requests answered through a JavaScript callback, failures shown as toasts, forced logout, page
 * forwarding and image viewing), link routing, and the ECG detail page's share and print menu.
 * Helpers upload an ECG record and an image straight to the backend with OkHttp so the pages have
 * data, and they read the served HTML to answer JavaScript callbacks as the page would.
 */
package com.allefen.infit.mvp.main.common.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.data.CommonPath;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.common.h5.scale.ScaleView;
import com.allefen.infit.mvp.main.common.printer.PrintDialogView;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;
import com.allefen.infit.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {

    /**
     * The freshly registered phone, kept so a test can log the same account in elsewhere.
     */
    private String phone;
    /**
     * Id of the logged-in user; ecgRecord uploads under this id.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        phone = TestBackend.newPhone();
        userId = TestBackend.loggedIn(phone).getId();
    }

    @After
    public void rearmButterKnife() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts the fragment class name into the host's extras together with HybridFragment's own
     * arguments for the url. The fragment is then found using its class name as the tag.
     */
    private static HybridFragment page(String url) {
        Intent intent = new Intent().putExtras(CommonFragmentView.createBundle(HybridFragment.class.getName()))
                .putExtras(HybridFragment.newInstance(url).getArguments());
        CommonFragmentView host = Robolectric.buildActivity(CommonFragmentView.class, intent).setup().get();
        return (HybridFragment) host.getSupportFragmentManager().findFragmentByTag(HybridFragment.class.getName());
    }

    private static WebView web(HybridFragment page) {
        // The WebView is looked up by the id swipe_target inside the fragment's view.
        return page.getView().findViewById(R.id.swipe_target);
    }

    /** an ECG record uploaded for this user, as the monitor would */
    private String ecgRecord() throws Exception {
        // other_details is sent as its own JSON part, so its heart rate of 70 reaches the record;
        // the share test later expects text starting with 心率70.
        RequestBody json = RequestBody.create(okhttp3.MediaType.parse("application/json"), "{\"uploadData\":{\"DetectResult\":{\"heartRate\":70}}}");
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("abnormalities", "[]").addFormDataPart("id", userId)
                .addPart(MultipartBody.Part.createFormData("other_details", null, json))
                .addFormDataPart("ecg", "1_ECG.bin", RequestBody.create(null, "5,6,7,".getBytes())).build();
        // The response body is returned unchanged and used directly as the id query parameter of
        // the detail page.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(TestBackend.get().getUrl() + "/api/sentinel/upload-alarm").post(body).build()).execute()) {
            return response.body().string();
        }
    }

    /** an image the backend holds, uploaded as the app uploads an avatar */
    private static String uploadedImage() throws Exception {
        // Uses the app's own API client to get an upload token, then posts an 8 by 8 PNG under the
        // key shown.png to the backend root. The key is returned, and the image is later read from
        // /files/shown.png.
        String token = com.allefen.infit.third_lib.http.HttpMethods.getInstance().mApi
                .get("file/token/get", new java.util.HashMap<String, String>(0)).blockingFirst();
        // The token sits at data.token in the JSON answer.
        token = new org.json.JSONObject(token).getJSONObject("data").getString("token");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("key", "shown.png").addFormDataPart("file", "shown.png", RequestBody.create(null, png.toByteArray())).build();
        // Only the upload's side effect matters, so the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(TestBackend.get().getUrl() + "/").post(body).build()).execute().close();
        return "shown.png";
    }

    @Test
    public void historyPageLoadsAtTheSetHostWithTheSessionCookie() {
        // The url must be loaded unchanged and lie under the backend's url, and the H5 cookie
        // domain must carry a token cookie for the session.
        String url = CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorHistory.html?title=心脏监测历史";
        HybridFragment page = page(url);
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(url.startsWith(TestBackend.get().getUrl()));
        assertTrue(CookieManager.getInstance().getCookie(CommonPath.getH5CookieDomain()).contains("token="));
    }

    @Test
    public void bridgeForwardsRequestsAndAnswersTheCallback() throws Exception {
        HybridFragment page = page(CommonPath.getH5Url() + "/fitness_h5/html/sportsHistory.html?title=运动历史");
        HybridJsInterface bridge = (HybridJsInterface) shadowOf(web(page)).getJavascriptInterface("JSBridge");
        // The request is a JSON string naming the API path, the method, a params string and the
        // JavaScript function to call with the answer.
        bridge.h5request("{\"path\":\"users/get-last\",\"post\":true,\"params\":\"{}\",\"callback\":\"onLast\"}");
        // Polls at most 50 rounds until the WebView has evaluated a script.
        for (int i = 0; i < 50 && shadowOf(web(page)).getLastEvaluatedJavascript() == null; i++) {
            TestBackend.idle(100);
        }
        String script = shadowOf(web(page)).getLastEvaluatedJavascript();
        // The backend's JSON answer is passed into onLast, and a new user is expected to have
        // fitness.times 0.
        assertTrue(script.startsWith("onLast({\"code\":0"));
        assertTrue(script.contains("\"fitness\":{\"times\":0}"));

        // a request that fails is told to the user, not dropped
        int port = TestBackend.get().getPort();
        // The saved port lets the finally block make the backend listen on the same port again,
        // which the later steps of this test rely on.
        TestBackend.get().stop();
        try {
            // Resetting means the wait below sees only a toast from this failed request.
            ShadowToast.reset();
            bridge.h5request("{\"path\":\"users/get-last\",\"post\":true,\"params\":\"{}\",\"callback\":\"onLast\"}");
            for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
                TestBackend.idle(100);
            }
        } finally {
            TestBackend.get().listen(port);
        }
        assertTrue(ShadowToast.getLatestToast() != null);

        // A non-native forward with a relative uri is expected to start a page whose url extra is
        // that uri resolved against the H5 url.
        bridge.h5forward("{\"isNative\":false,\"uri\":\"fitness_h5/html/agreement.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonPath.getH5Url() + "/fitness_h5/html/agreement.html",
                TestBackend.nextStarted(page.getActivity()).getStringExtra("url"));

        String image = CommonPath.getH5Url() + "/files/" + uploadedImage();
        bridge.viewImg(image);
        Intent scale = TestBackend.nextStarted(page.getActivity());
        assertEquals(ScaleView.class.getName(), scale.getComponent().getClassName());
        // The ScaleView is built from the started intent and polled until the image has loaded,
        // and it must not finish itself meanwhile.
        ScaleView view = Robolectric.buildActivity(ScaleView.class, scale).setup().get();
        android.widget.ImageView shown = view.findViewById(R.id.image_scale);
        for (int i = 0; i < 50 && shown.getDrawable() == null; i++) {
            TestBackend.idle(100);
        }
        assertFalse(view.isFinishing());
        assertTrue(shown.getDrawable() != null);
    }

    @Test
    public void forwardedRequestAnswered10001LogsOut() throws Exception {
        HybridFragment page = page(CommonPath.getH5Url() + "/fitness_h5/html/sportsHistory.html?title=运动历史");
        // Logging the same phone in elsewhere invalidates this session, so the next forwarded
        // request gets the 10001 answer.
        TestBackend.loginElsewhere(phone, "secret1");
        HybridJsInterface bridge = (HybridJsInterface) shadowOf(web(page)).getJavascriptInterface("JSBridge");
        bridge.h5request("{\"path\":\"users/get-last\",\"post\":true,\"params\":\"{}\",\"callback\":\"onLast\"}");

        // The 10001 answer must send the user to LoginRegisterView, drop the stored user and show
        // the logged-elsewhere toast, all without waiting.
        assertEquals(LoginRegisterView.class.getName(), TestBackend.nextStarted(page.getActivity()).getComponent().getClassName());
        assertNull(DataManager.getUserDetail());
        assertTrue(ShadowToast.showedToast("已退出，您的账号在另一地点登录。"));
    }

    @Test
    public void linkToAnotherHostLeavesTheWebView() {
        HybridFragment page = page(CommonPath.getH5Url() + "/fitness_h5/html/agreement.html?title=用户协议");
        WebView web = web(page);
        // A link to a host other than the H5 host is handed to an ACTION_VIEW intent instead of
        // loading in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
        Intent browser = TestBackend.nextStarted(page.getActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://other.example/page"), browser.getData());

        // A link on the H5 host loads in the WebView itself.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CommonPath.getH5Url() + "/fitness_h5/html/RHRTip.html");
        assertEquals(CommonPath.getH5Url() + "/fitness_h5/html/RHRTip.html", shadowOf(web).getLastLoadedUrl());
    }

    /** what the page that shows gives the WebView: its title, or what a function of its script returns */
    private static String pageGives(HybridFragment page, String pattern) throws Exception {
        // Downloads the url the WebView last loaded with the app's API client and returns the
        // first group of pattern. The assertion message is the whole HTML, so a failed match shows
        // what was served.
        String html = com.allefen.infit.third_lib.http.HttpMethods.getInstance().mApi
                .download(shadowOf(web(page)).getLastLoadedUrl()).blockingFirst().string();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern).matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /** the ECG detail page's menu, opened from the action bar once the page reports its title */
    private static ListView menu(HybridFragment page) throws Exception {
        // Feeds the title from the page's HTML into onReceivedTitle as the WebView would, before
        // opening the menu. The menu list is the content view of the latest popup window.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), pageGives(page, "<title>(.*?)</title>"));
        ((ActionbarLMR) ((Actionbar) page.getView().findViewById(R.id.actionbar)).getTypeView())
                .findViewById(R.id.actionbar_im_msg_right0).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void ecgDetailSharesWhatThePageGives() throws Exception {
        // The id is the body returned by ecgRecord, and the title query parameter is expected to
        // become the share subject.
        String url = CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorDetail.html?title=单个心电详情&id=" + ecgRecord();
        HybridFragment page = page(url);
        ListView menu = menu(page);
        // Item 0 evaluates getShareDetail() and waits for its callback. The test answers the
        // callback with the expression that the page's own function returns.
        menu.performItemClick(menu, 0, 0);
        assertEquals("javascript:getShareDetail()", shadowOf(web(page)).getLastEvaluatedJavascript());
        shadowOf(web(page)).getLastEvaluatedJavascriptCallback().onReceiveValue(pageGives(page, "function getShareDetail\\(\\)\\{return (.*?);\\}"));

        // The started intent is a chooser wrapping the send intent in EXTRA_INTENT. The send text
        // must start with the heart rate 70 uploaded by ecgRecord and end with the record id.
        Intent chooser = TestBackend.nextStarted(page.getActivity());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("单个心电详情", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("心率70次/分"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Uri.parse(url).getQueryParameter("id")));
    }

    @Test
    public void ecgDetailPrintsTheRecordsData() throws Exception {
        String id = ecgRecord();
        HybridFragment page = page(CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorDetail.html?title=单个心电详情&id=" + id);
        ListView menu = menu(page);
        // Item 1 evaluates getPrintId(). Its callback value, taken from the page's script, must
        // lead to PrintDialogView hosted by CommonFragmentView.
        menu.performItemClick(menu, 1, 1);
        assertEquals("javascript:getPrintId()", shadowOf(web(page)).getLastEvaluatedJavascript());
        shadowOf(web(page)).getLastEvaluatedJavascriptCallback().onReceiveValue(pageGives(page, "function getPrintId\\(\\)\\{return (.*?);\\}"));

        Intent print = TestBackend.nextStarted(page.getActivity());
        assertEquals(PrintDialogView.class.getName(), print.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
        // EXTRA_DATA must contain the samples "5,6,7," that ecgRecord uploaded, which shows the
        // record was fetched by its id.
        assertTrue(print.getExtras().getString("EXTRA_DATA", "").contains("\"ecg\":\"5,6,7,\""));
    }
}
