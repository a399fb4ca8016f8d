/*
 * Drives a paged list shown in a SwipeToLoadLayout. It posts the page request E to apiPath, turns
 * the response into T through HttpFunc with the given Type, and hands the resulting list to the
 * RecyclerView's ICommonLoaderAdapter. Pull-to-refresh runs start, which resets the page and
 * replaces the list, while load-more runs more, which advances the page and appends. The request
 * object is shared state: its page number is moved before each call and moved back when the call
 * fails, so a retry asks for the same page again. An optional IDataLoaderCallback is told about
 * each success or failure after the adapter and spinners are updated.
 */
package com.allefen.infit.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.allefen.infit.R;
import com.allefen.infit.entity.ReqPage;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.DataCoverUtil;
import com.allefen.infit.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

import rx.functions.Action1;

/**
 * 功能描述：带有上拉加载的下拉刷新DataLoader
 */
public class DataLoader<T, E extends ReqPage> {

    private final static String TAG = DataLoader.class.getName();

    private String apiPath;
    private Type type;
    private SwipeToLoadLayout loadLayout;
    private ICommonLoaderAdapter adapter;
    private IDataLoaderCallback callback;
    private E request;

    public DataLoader(SwipeToLoadLayout loadLayout, String apiPath, E request, Type type) throws JSONException {
        this(loadLayout, apiPath, request, type, null);
    }

    public DataLoader(SwipeToLoadLayout loadLayout, String apiPath, E request, Type type, IDataLoaderCallback callback) throws JSONException {
        this.apiPath = apiPath;
        this.type = type;
        this.callback = callback;
        this.loadLayout = loadLayout;
        this.request = request;
        // The adapter must already be attached to the RecyclerView with id swipe_target. If that
        // view is not a RecyclerView, or its adapter is not an ICommonLoaderAdapter, adapter stays
        // null and neither gesture is subscribed, so only explicit calls can start a load.
        View view = loadLayout.findViewById(R.id.swipe_target);
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof ICommonLoaderAdapter) {
                this.adapter = (ICommonLoaderAdapter) adapter;

                //加载刷新的回调
                RxCustomView.refresh(loadLayout).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        start();
                    }
                });

                //上拉加载的回调
                RxCustomView.load(loadLayout).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        more();
                    }
                });
            }
        }
    }

    /**
     * Re-requests the current page without resetting it, and like start it replaces the list with
     * the result.
     */
    public void reload() {
        reload(0);
    }

    /**
     * Reloads from the first page, whose result replaces the list.
     */
    public void start() {
        //下拉刷新
        request.resetPage();
        reload(0);
    }


    /**
     * Load-more asks for the next page, whose result is appended to the list and handed to
     * callback.more.
     */
    public void more() {
        //上拉加载
        reload(1);
    }

    /**
     * Step 0 keeps the page, 1 and -1 use the request's increase and decrease, and any other value
     * is added directly to the page number; for example, step 2 on page 3 requests page 5.
     */
    private void reload(final int step) {

        //adjust page by step
        if (step == -1) {
            request.decrease();
        } else if (step == 0) {

        } else if (step == 1) {
            request.increase();
        } else {
            request.setPageno(request.getPageno() + step);
        }

        HttpMethods.getInstance()
                .mApi
                .post(apiPath, DataCoverUtil.toHashMap(request))
                .map(new HttpFunc<T>(type))
                .compose(SchedulersCompat.<T>applyIoSchedulers())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        // Only step 1 appends; every other step, including 0 from start and
                        // reload, replaces the adapter's contents.
                        if (step == 1) {
                            adapter.append((List) data);
                        } else {
                            adapter.set((List) data);
                        }
                        // Both indicators are cleared whichever gesture started the load.
                        loadLayout.setRefreshing(false);
                        loadLayout.setLoadingMore(false);
                        if (callback != null) {
                            if (step == 1) {
                                callback.more(data);
                            } else {
                                callback.start(data);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Undoes the page move made before the request, so step 2 subtracts 2
                        // again, and after a failed step 1 the next load-more asks for the page
                        // that failed.
                        if (step == -1) {
                            request.increase();
                        } else if (step == 0) {

                        } else if (step == 1) {
                            request.decrease();
                        } else {
                            request.setPageno(request.getPageno() - step);
                        }
                        loadLayout.setRefreshing(false);
                        loadLayout.setLoadingMore(false);
                        LogUtil.e(TAG, throwable.getMessage());

                        if (callback != null) {
                            callback.error(throwable);
                        }
                    }
                });

    }

}
