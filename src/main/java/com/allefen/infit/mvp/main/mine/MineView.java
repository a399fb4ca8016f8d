/*
 * Fragment screen showing the user's avatar, name and daily motto, plus three summary cards for
 * the latest sport, sleep-health and ECG records. Each resume asks the presenter for the latest
 * data, which comes back through setSportView, setHealthView and setAriesView. Each of those
 * clears its container and inflates either a filled card or an empty card with start and history
 * buttons. ifCheck refreshes the header and motto and also runs when an EventBus network event
 * reports a connection, and the registration made in initView is removed in onDestroyView.
 */
package com.allefen.infit.mvp.main.mine;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.event.NetworkEvent;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.GlideUtil;
import com.allefen.infit.utils.NumberUtil;

import java.io.File;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineView extends BaseFragmentView<MinePresenter> {
    /**
     * These view fields are filled by MineView_ViewBinding from the annotated ids, and its unbind
     * sets them back to null.
     */
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.home_main_user_avatar)
    ImageView homeMainUserAvatar;
    @BindView(R.id.home_main_user_name)
    TextView homeMainUserName;
    @BindView(R.id.home_main_user_motto)
    TextView homeMainUserMotto;
    @BindView(R.id.home_main_ecg)
    FrameLayout homeMainECG;
    @BindView(R.id.home_main_sport)
    FrameLayout homeMainSport;
    @BindView(R.id.home_main_health)
    FrameLayout homeMainHealth;

    @Override
    public MinePresenter createPresenter() {
        return new MinePresenter(this);
    }


    @Override
    public void initView() {
        // Registers for network events. EventBus rejects a second registration of the same object,
        // so this must run only once per view, until onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        // The cast assumes the action bar holds an ActionbarLMR; its first left icon becomes the
        // settings button.
        ActionbarLMR lmr = (ActionbarLMR) actionbar.getTypeView();
        lmr.getmActionbarImMsgLeft0().setImageResource(R.drawable.icon_setting);
        lmr.getmActionbarImMsgLeft0().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.toSettings();
                }
            }
        });
    }

    /**
     * 设置格言
     */
    public void setMotto(String motto) {
        homeMainUserMotto.setText(motto);
    }

    /**
     * 监听网络
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkEvent(NetworkEvent event) {
        // Only a connected event triggers a refresh; a disconnect event is ignored.
        if (event.isConnected()) {
            ifCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but the model sends a request only while its uploaded flag is set,
        // so a resume can pass without any network call.
        if (mPresenter != null) {
            mPresenter.getLastData();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_mine;
    }


    @Override
    public void ifCheck() {
        // Refreshes the header first and then asks for the motto, which the presenter hands back
        // through setMotto.
        if (mPresenter != null) {
            changeTopUI();
            mPresenter.getMotto();
        }
    }

    /**
     * 更新头像
     */
    private void changeTopUI() {
        final ResUser resUser = DataManager.getUserDetail();
        // The avatar string decides the image source. A string beginning with http is loaded as a
        // URL and any other non-empty string as a local file path. An empty or null string falls
        // back to a bundled drawable: male for gender 1 and female for any other value.
        String avatar = resUser.getAvatar();
        //头像
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http") || avatar.startsWith("https")) {
                GlideUtil.loadCircleImage(avatar, homeMainUserAvatar, null);
            } else {
                GlideUtil.loadCircleImage(new File(avatar), homeMainUserAvatar, null);
            }
        } else {
            GlideUtil.loadCircleImage(resUser.getGender() == 1 ? R.drawable.avatar_male : R.drawable.avatar_female,
                    homeMainUserAvatar, null);
        }
        //昵称
        homeMainUserName.setText(resUser.getName());
        // The listener reads the user details again at click time rather than using resUser, so
        // the detail screen gets whatever DataManager holds then. One listener is shared by the
        // avatar and the name.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.toUserDetail(getContext(), DataManager.getUserDetail());
            }
        };
        homeMainUserAvatar.setOnClickListener(listener);
        homeMainUserName.setOnClickListener(listener);
    }

    /**
     * 设置运动
     */
    public void setSportView(boolean hasSport, final ResLast.FitnessBean fitness) {
        // The container is shown and emptied first, so repeated calls replace the card instead of
        // stacking cards.
        homeMainSport.setVisibility(View.VISIBLE);
        homeMainSport.removeAllViews();
        // A true hasSport requires a non-null fitness, which is read throughout this branch. The
        // model passes true only together with a bean whose times is above zero.
        if (hasSport) {
            // Inflated with the container as parent so that layout params apply, but not attached;
            // the card is added at the end once it is filled in.
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_sport, homeMainSport, false);
            //历史
            topView.findViewById(R.id.home_sport_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toSportsHistory(getContext());
                }
            });
            //历史记录
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the single record for this fitness id and passes whether type is 1,
                    // the same test that picks the running label below.
                    ViewUtil.toSingleSportsHistory(getContext(), fitness.getId(), fitness.getType() == 1);
                }
            });
            //卡路里
            ((TextView) topView.findViewById(R.id.home_sport_kcal)).setText(
                    NumberUtil.format(fitness.getExpend_kcal(), "#0.00") + "kcal");
            //用时
            ((TextView) topView.findViewById(R.id.home_sport_time)).setText(DateUtil.formatTime(fitness.getExpend_time()));
            //类型
            TextView typeView = topView.findViewById(R.id.home_sport_type);
            // Type 1 shows the running label and icon_home_1; every other type value shows cycling
            // and icon_home_0.
            typeView.setText(1 == fitness.getType() ? "跑步" : "骑行");
            Drawable drawable = getResources().getDrawable(1 == fitness.getType() ? R.drawable.icon_home_1 : R.drawable.icon_home_0);
            // setCompoundDrawables draws the drawable within its own bounds, so those bounds are
            // set to its intrinsic size. Without this step the icon would have empty bounds and
            // would not appear.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            typeView.setCompoundDrawables(drawable, null, null, null);
            //距离
            ((TextView) topView.findViewById(R.id.home_sport_length)).setText(fitness.getDistance() + "米");
            //总计
            TextView allView = topView.findViewById(R.id.home_sport_total);
            allView.setText("共" + fitness.getTimes() + "次");
            allView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toSportsHistory(getContext());
                }
            });
            // end_time must match yyyy-MM-dd HH:mm:ss. It supplies the month for the label and is
            // shown again with slashes in place of dashes. On a ParseException both labels keep
            // their layout text, and the card is still added.
            try {
                int moth = DateUtil.getMoth("yyyy-MM-dd HH:mm:ss", fitness.getEnd_time());
                //月份
                ((TextView) topView.findViewById(R.id.home_sport_moth)).setText(DateUtil.getMothLabel(moth) + "上一次运动");
                //最近运动
                ((TextView) topView.findViewById(R.id.home_sport_last_time)).setText(
                        DateUtil.coverFormat("yyyy-MM-dd HH:mm:ss",
                                "yyyy/MM/dd HH:mm:ss", fitness.getEnd_time()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            homeMainSport.addView(topView);
        } else {
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_no_sport, homeMainSport, false);

            // The start button calls selected(2) on the host activity, which must be a MainView or
            // the cast throws ClassCastException.
            topView.findViewById(R.id.view_home_main_no_sport_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainView) getActivity()).selected(2);
                }
            });

            topView.findViewById(R.id.view_home_main_no_sport_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toSportsHistory(getContext());
                }
            });

            homeMainSport.addView(topView);
        }
    }

    /**
     * 设置健康
     */
    public void setHealthView(boolean hasHealth, final ResLast.HealthBean health) {
        homeMainHealth.setVisibility(View.VISIBLE);
        homeMainHealth.removeAllViews();
        // Same pattern as setSportView: a true hasHealth requires a non-null health bean. The card
        // lists the average score; the resting heart rate, heart vitality and stress tolerance
        // scores, each with a points suffix; and the sleep-quality description.
        if (hasHealth) {
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_health, homeMainHealth, false);
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toSingleHealthHistory(getContext(), String.valueOf(health.getId()));
                }
            });

            topView.findViewById(R.id.home_health_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toHealthHistory(getContext());
                }
            });

            ((TextView) topView.findViewById(R.id.home_health_score)).setText("综合得分：" + health.getAvg_score() + "分");
            ((TextView) topView.findViewById(R.id.home_health_jxxl)).setText("静息心率：" + health.getHrv_rhr_score() + "分");
            ((TextView) topView.findViewById(R.id.home_health_xzhl)).setText("心脏活力：" + health.getHrv_heart_vitality() + "分");
            ((TextView) topView.findViewById(R.id.home_health_kyzs)).setText("抗压指数：" + health.getHrv_tolerance() + "分");
            ((TextView) topView.findViewById(R.id.home_health_smzl)).setText("睡眠质量：" + health.getSleep_quality_star_desc());
            TextView topView_Health = topView.findViewById(R.id.home_health_total);
            topView_Health.setText("共" + health.getTimes() + "次");
            topView_Health.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toHealthHistory(getContext());
                }
            });
            // The health month and last-check labels come from end_time in the same format; a
            // parse failure leaves both unset.
            try {
                int moth = DateUtil.getMoth("yyyy-MM-dd HH:mm:ss", health.getEnd_time());
                //月份
                ((TextView) topView.findViewById(R.id.home_health_moth)).setText(DateUtil.getMothLabel(moth) + "上一次睡眠检测");
                //最近检测
                ((TextView) topView.findViewById(R.id.home_health_last_time)).setText(
                        DateUtil.coverFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", health.getEnd_time()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            homeMainHealth.addView(topView);
        } else {
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_no_health, homeMainHealth, false);

            // Unlike the sport card, both the empty health card and the empty ECG card call
            // selected(0) on the MainView host.
            topView.findViewById(R.id.view_home_main_no_health_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainView) getActivity()).selected(0);
                }
            });

            topView.findViewById(R.id.view_home_main_no_health_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toHealthHistory(getContext());
                }
            });

            homeMainHealth.addView(topView);
        }
    }

    /**
     * 设置心电
     */
    public void setAriesView(boolean hasEcg, final ResLast.AriesBean aries) {
        homeMainECG.setVisibility(View.VISIBLE);
        homeMainECG.removeAllViews();
        // A true hasEcg requires a non-null aries bean. Its record_count is the value the model
        // compared with zero.
        if (hasEcg) {
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_aries, homeMainECG, false);
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toSingleEcgHistory(getContext(), String.valueOf(aries.getId()));
                }
            });

            topView.findViewById(R.id.home_ecg_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toEcgHistory(getContext());
                }
            });

            ((TextView) topView.findViewById(R.id.home_ecg_duration)).setText("时长 30s");
            ((TextView) topView.findViewById(R.id.home_ecg_pjxl)).setText("心率  " + aries.getHeartRate() + "次/分");
            ((TextView) topView.findViewById(R.id.home_ecg_xzjl)).setText("节律  " + aries.getAnalysisResult());
            // The duration text set above is a fixed 30s rather than a value read from the bean;
            // only the heart rate and the analysis result come from aries.
            TextView topView_ECG = topView.findViewById(R.id.home_ecg_total);
            topView_ECG.setText("共" + aries.getRecord_count() + "次");
            topView_ECG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toEcgHistory(getContext());
                }
            });
            // The ECG time is taken from detected_at rather than from an end time, then parsed and
            // reformatted the same way.
            try {
                int moth = DateUtil.getMoth("yyyy-MM-dd HH:mm:ss", aries.getDetected_at());
                //月份
                ((TextView) topView.findViewById(R.id.home_ecg_moth)).setText(DateUtil.getMothLabel(moth) + "上一次心电检测");
                //最近检测
                ((TextView) topView.findViewById(R.id.home_ecg_last_time)).setText(
                        DateUtil.coverFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", aries.getDetected_at()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            homeMainECG.addView(topView);
        } else {
            View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_main_no_aries, homeMainECG, false);

            topView.findViewById(R.id.view_home_main_no_ecg_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainView) getActivity()).selected(0);
                }
            });

            topView.findViewById(R.id.view_home_main_no_ecg_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.toEcgHistory(getContext());
                }
            });

            homeMainECG.addView(topView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check keeps the unregister paired with initView's registration, so destroying the
        // view before initView has run does not try to unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
