/*
 * Home screen fragment that shows the signed-in user's avatar, name and a daily motto, plus
 * summary cards for the latest health check and the latest sport session. On each resume, refresh
 * sends the user to the enter screen if no user detail is stored. Otherwise it redraws the header
 * and requests users/get-last, whose response fills mLastData before both cards are rebuilt from
 * it. The pending request is kept in mLastDataSubscription, so a new request or onPause cancels
 * the old one. A network-connected event retries refresh only while mLastData is still null.
 */
package com.allefen.infit.home;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResLast;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.main.MainActivity;
import com.allefen.infit.model.EventNetWorkConnected;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.DimenUtil;
import com.allefen.infit.utils.GlideUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.allefen.infit.view.MyScrollView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.functions.Action1;

public class HomeMainFragment extends BaseSimpleFragment {
    private final static String TAG = HomeMainFragment.class.getName();

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.scrollview)
    MyScrollView scrollview;
    @BindView(R.id.home_main_ad)
    ImageView homeMainAd;
    @BindView(R.id.home_main_user_avatar)
    ImageView homeMainUserAvatar;
    @BindView(R.id.home_main_user_name)
    TextView homeMainUserName;
    @BindView(R.id.home_main_user_motto)
    TextView homeMainUserMotto;
    @BindView(R.id.home_main_health)
    FrameLayout homeMainHealth;
    @BindView(R.id.home_main_sport)
    FrameLayout homeMainSport;

    /**
     * Last users/get-last response, null before the first success and after a failure; the network
     * event handler treats null as the signal to retry. changeHealthUI and changeSportUI read
     * their data from here, so it must be set before they run.
     */
    private ResLast mLastData;
    /**
     * Pending users/get-last request, unsubscribed before a new one starts and on pause, so a late
     * result cannot rebuild the cards.
     */
    private Subscription mLastDataSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding has to happen first, because the actionbar and scrollview fields used below are
        // filled by it.
        ButterKnife.bind(this, getView());
        ((ActionbarLMR) actionbar.getTypeView())
                .getButtonObServable(0, R.drawable.icon_setting)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityUtil.toSettings(getContext());
                    }
                });
        actionbar.setBackgroundColor(getResources().getColor(R.color.color_364255));
        // The bar starts fully transparent and fades in as the content scrolls.
        actionbar.getBackground().setAlpha(0);
        // The fade distance is 48dp converted to pixels; scrolling that far makes the bar opaque.
        final double actionBarHeight = DimenUtil.dip2px(getContext(), 48);
        scrollview.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha grows linearly with the scroll offset. At 3x density 48dp is 144px, so
                // y=72 gives 0.5 and an alpha of 127, while y=144 or more is capped at 1 and gives
                // 255.
                double alpha = y / actionBarHeight;
                if (alpha > 1) alpha = 1;
                actionbar.getBackground().setAlpha((int) (alpha * 255));
                LogUtil.e(TAG, "x=" + x + ",y=" + y + ",alpha=" + alpha);
            }
        });

    }

    /**
     * Reloads the whole screen; called from onResume and from the network-connected event.
     */
    private void refresh() {
        // Without stored user detail there is nothing to draw in the header, so the enter screen
        // opens and the host activity finishes.
        if (DataManager.getUserDetail() == null) {
            ActivityUtil.toEnter(getContext());
            getActivity().finish();
        } else {
            // changeTopUI relies on the non-null user detail checked above.
            changeTopUI();
            getLastData();
            getMotto();
        }
    }

    /**
     * Posts an empty map to users/get-last and applies SchedulersCompat.applyIoSchedulers. It then
     * unwraps the result with HttpFunc using the HttpResult<ResLast> type and rebuilds both cards
     * from it.
     */
    private void getLastData() {
        // Cancels a previous in-flight request so only the latest response updates the cards.
        if (mLastDataSubscription != null) mLastDataSubscription.unsubscribe();
        mLastDataSubscription = HttpMethods.getInstance()
                .mApi
                .post("users/get-last", new HashMap<>(0))
                .compose(SchedulersCompat.applyIoSchedulers())
                .map(new HttpFunc<ResLast>(new TypeToken<HttpResult<ResLast>>() {
                }.getType()))
                .subscribe(new Action1<ResLast>() {
                    @Override
                    public void call(ResLast resOverView) {
                        // Stored before the UI calls, because changeSportUI and changeHealthUI
                        // read their bean from mLastData rather than from a parameter.
                        mLastData = resOverView;
                        ResLast.FitnessBean fitness = mLastData.getFitness();
                        if (fitness != null) {
                            // A card shows details only when its times count is positive; a
                            // missing bean or times of 0 shows the empty-state card instead.
                            changeSportUI(fitness.getTimes() > 0);
                        } else {
                            changeSportUI(false);
                        }
                        ResLast.HealthBean health = mLastData.getHealth();
                        if (health != null) {
                            changeHealthUI(health.getTimes() > 0);
                        } else {
                            changeHealthUI(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Cleared so that the next network-connected event triggers another
                        // refresh.
                        mLastData = null;
                        ToastUtil.e(getContext(), throwable);
                        LogUtil.e(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Picks a motto by day of month, so it changes daily and the cycle restarts each month. With
     * 10 mottos, day 23 gives 23 % 10 = 3, the fourth entry. The array needs at least one entry,
     * since the modulo divides by its length.
     */
    private void getMotto() {
        String[] mottos = getResources().getStringArray(R.array.mottos);
        int day = Calendar.getInstance().get(Calendar.DATE) % mottos.length;
        homeMainUserMotto.setText(mottos[day]);
    }

    /**
     * Fills the avatar and name from the stored user detail; callers must have checked that the
     * detail is non-null.
     */
    private void changeTopUI() {
        ResUser user = DataManager.getUserDetail();
        String avatar = user.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // Values beginning with http load as remote URLs; any other non-empty value is loaded
            // as a local file path.
            if (avatar.startsWith("http") || avatar.startsWith("https")) {
                GlideUtil.loadCircleImage(avatar, homeMainUserAvatar, null);
            } else {
                GlideUtil.loadCircleImage(new File(avatar), homeMainUserAvatar, null);
            }
        } else {
            // 无头像时按性别显示默认头像
            GlideUtil.loadCircleImage(user.getGender() == 1 ? R.drawable.avatar_male : R.drawable.avatar_female, homeMainUserAvatar, null);
        }
        homeMainUserName.setText(user.getName());
        // One listener is shared by avatar and name. It re-reads the user detail at click time, so
        // it opens whatever user is stored then, not necessarily the one drawn here.
        View.OnClickListener performClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toUserDetail(getContext(), DataManager.getUserDetail());
            }
        };
        homeMainUserAvatar.setOnClickListener(performClick);
        homeMainUserName.setOnClickListener(performClick);
    }

    /**
     * Rebuilds the health card. It inflates either the detail layout filled from mLastData's
     * health bean or the empty-state layout. hasData may be true only when mLastData and its
     * health bean are non-null.
     */
    private void changeHealthUI(boolean hasData) {
        homeMainHealth.setVisibility(View.VISIBLE);
        // Removing old children first keeps repeated refreshes from stacking cards.
        homeMainHealth.removeAllViews();
        if (hasData) {
            final ResLast.HealthBean data = mLastData.getHealth();
            // Inflated with attachToRoot false so the container's layout params apply; the view is
            // added explicitly at the end.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_health, homeMainHealth, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the single health record, passing its numeric id as a string.
                    ActivityUtil.toSingleHealthHistory(getContext(), String.valueOf(data.getId()));
                }
            });
            view.findViewById(R.id.home_health_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toHealthHistory(getContext());
                }
            });
            ((TextView) view.findViewById(R.id.home_health_score))
                    .setText("综合得分：" + data.getAvg_score() + "分");
            ((TextView) view.findViewById(R.id.home_health_jxxl))
                    .setText("静息心率：" + data.getHrv_rhr_score() + "分");
            ((TextView) view.findViewById(R.id.home_health_xzhl))
                    .setText("心脏活力：" + data.getHrv_heart_vitality() + "分");
            ((TextView) view.findViewById(R.id.home_health_kyzs))
                    .setText("抗压指数：" + data.getHrv_tolerance() + "分");
            ((TextView) view.findViewById(R.id.home_health_smzl))
                    .setText("睡眠质量：" + data.getSleep_quality_star_desc());
            TextView total = ((TextView) view.findViewById(R.id.home_health_total));
            // Shows the record count, so times=12 gives 共12次; tapping it opens the full history.
            total.setText("共" + data.getTimes() + "次");
            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toHealthHistory(getContext());
                }
            });
            // If either timestamp fails to parse, the month label and last time keep their layout
            // defaults, but the card is still added below.
            try {
                // The month comes from start_time, while the last-time text below is formatted
                // from end_time.
                int moth = DateUtil.getMoth("yyyy-MM-dd HH:mm:ss", data.getStart_time());
                TextView mothLabel = ((TextView) view.findViewById(R.id.home_health_moth));
                mothLabel.setText(DateUtil.getMothLabel(moth) + "上一次健康检测");
                ((TextView) view.findViewById(R.id.home_health_last_time)).setText(DateUtil.coverFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", data.getEnd_time()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            homeMainHealth.addView(view);
        } else {
            // Empty state: one button switches the host activity, the other opens the full health
            // history.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_no_health, homeMainHealth, false);
            // Casts the host to MainActivity and calls selected(2) on it, so the fragment must
            // live in a MainActivity.
            view.findViewById(R.id.view_home_main_no_health_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).selected(2);
                }
            });
            view.findViewById(R.id.view_home_main_no_health_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toHealthHistory(getContext());
                }
            });
            homeMainHealth.addView(view);
        }
    }

    /**
     * Rebuilds the sport card the same way as changeHealthUI, from the fitness bean. Type 1 shows
     * as running with icon_home_1, and any other type shows as cycling with icon_home_0.
     */
    private void changeSportUI(boolean hasData) {
        homeMainSport.setVisibility(View.VISIBLE);
        homeMainSport.removeAllViews();
        if (hasData) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_sport, homeMainSport, false);
            view.findViewById(R.id.home_sport_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toSportsHistory(getContext());
                }
            });
            // Final so the click listener below can capture it; that listener passes whether the
            // type is 1.
            final ResLast.FitnessBean data = mLastData.getFitness();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toSingleSportsHistory(getContext(), data.getId(), data.getType() == 1);
                }
            });
            ((TextView) view.findViewById(R.id.home_sport_kcal))
                    .setText(NumberUtil.format(data.getExpend_kcal(), "#0.00") + "kcal");
            ((TextView) view.findViewById(R.id.home_sport_time))
                    .setText(DateUtil.formatTime(data.getExpend_time()));
            TextView type = ((TextView) view.findViewById(R.id.home_sport_type));
            type.setText(1 == data.getType() ? "跑步" : "骑行");
            Drawable drawable = getResources().getDrawable(1 == data.getType() ? R.drawable.icon_home_1 : R.drawable.icon_home_0);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            type.setCompoundDrawables(drawable, null, null, null);
            ((TextView) view.findViewById(R.id.home_sport_length))
                    .setText(data.getDistance() + "米");
            TextView total = ((TextView) view.findViewById(R.id.home_sport_total));
            total.setText("共" + data.getTimes() + "次");
            total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toSportsHistory(getContext());
                }
            });
            try {
                // Here both the month and the last-time text are taken from end_time.
                int moth = DateUtil.getMoth("yyyy-MM-dd HH:mm:ss", data.getEnd_time());
                TextView mothLabel = ((TextView) view.findViewById(R.id.home_sport_moth));
                mothLabel.setText(DateUtil.getMothLabel(moth) + "上一次运动");
                ((TextView) view.findViewById(R.id.home_sport_last_time)).setText(DateUtil.coverFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", data.getEnd_time()));
            } catch (ParseException e) {
                // A parse failure leaves the month and time labels at their layout defaults.
                e.printStackTrace();
            }
            homeMainSport.addView(view);
        } else {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_main_no_sport, homeMainSport, false);
            // Same host cast as the health card, but this button selects index 0.
            view.findViewById(R.id.view_home_main_no_sport_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).selected(0);
                }
            });
            view.findViewById(R.id.view_home_main_no_sport_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtil.toSportsHistory(getContext());
                }
            });
            homeMainSport.addView(view);
        }
    }

    @OnClick(R.id.home_main_ad)
    public void onClick() {
        ActivityUtil.toWeidian(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running refresh on every resume keeps the header and cards current whenever the user
        // returns to this screen.
        refresh();
    }

    @Override
    public void onPause() {
        // Cancels the pending request so no result is applied while the fragment is paused;
        // onResume starts a fresh one.
        if (mLastDataSubscription != null) mLastDataSubscription.unsubscribe();
        super.onPause();
    }

    @Subscribe
    public void onEventMainThread(EventNetWorkConnected eventNetWorkConnected) {
        if (eventNetWorkConnected != null) {
            // Retries only when the last load did not succeed, so a screen that already loaded is
            // left untouched.
            if (mLastData == null) {
                refresh();
            }
        }
    }
}
