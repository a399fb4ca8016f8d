/*
 * Adapts listener callbacks of SwipeToLoadLayout and RadioGroup into RxJava Observables. Each
 * factory checks its argument and wraps it in an OnSubscribe. When a subscriber arrives, the
 * OnSubscribe installs a listener on the view and adds a MainThreadSubscription whose
 * onUnsubscribe sets that listener back to null. For refresh and load-more, each callback is
 * forwarded as a null item, the only value a Void stream can carry, unless the subscriber has
 * already unsubscribed.
 */
package com.allefen.infit.common;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.widget.RadioGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Static factory methods for creating {@linkplain Observable observables} for {@link android.view.View}
 * instances.
 */
public final class RxCustomView {

  /**
   * Create an observable which emits on {@link OnRefreshListener} events for {@code view}.
   * <p>
   * <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
   * to free this reference.
   *
   */
  public static Observable<Void> refresh(@NonNull SwipeToLoadLayout view) {
    // Fails fast on a null view when the Observable is built, not later when something subscribes.
    Preconditions.checkNotNull(view, "view == null");
    return Observable.create(new ViewRefreshOnSubscribe(view));
  }


  /**
   * Create an observable which emits on {@link OnLoadMoreListener} events for {@code view}.
   * <p>
   * <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
   * to free this reference.
   *
   */
  public static Observable<Void> load(@NonNull SwipeToLoadLayout view) {
    Preconditions.checkNotNull(view, "view == null");
    return Observable.create(new ViewLoadOnSubscribe(view));
  }

  /**
   * Subscribing installs a RadioGroup check-change listener for as long as the subscription lasts;
   * RadioGroup holds only one such listener, so this replaces any listener set earlier.
   */
  public static Observable<Integer> checkedChange(@NonNull RadioGroup radioGroup) {
    Preconditions.checkNotNull(radioGroup, "view == null");
    return Observable.create(new CheckChangedOnSubscribe(radioGroup));
  }

  private static final class CheckChangedOnSubscribe implements Observable.OnSubscribe<Integer> {
    final RadioGroup radioGroup;

    CheckChangedOnSubscribe(RadioGroup radioGroup) {
      this.radioGroup = radioGroup;
    }

    @Override public void call(final Subscriber<? super Integer> subscriber) {

      RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        }
      };
      radioGroup.setOnCheckedChangeListener(listener);

      // MainThreadSubscription runs onUnsubscribe on the Android main thread, so the listener is
      // detached on the thread that owns the view even when unsubscription happens elsewhere.
      subscriber.add(new MainThreadSubscription() {
        @Override protected void onUnsubscribe() {

          radioGroup.setOnCheckedChangeListener(null);
        }
      });
    }
  }


  private static final class ViewLoadOnSubscribe implements Observable.OnSubscribe<Void> {
    final SwipeToLoadLayout view;

    ViewLoadOnSubscribe(SwipeToLoadLayout view) {
      this.view = view;
    }

    @Override public void call(final Subscriber<? super Void> subscriber) {

      OnLoadMoreListener listener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
          // Guards the window between unsubscription and the posted listener removal, so no
          // callback in that window reaches the subscriber.
          if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(null);
          }
        }
      };
      // The Observable is cold, so every subscribe call sets a new listener on the same view.
      view.setOnLoadMoreListener(listener);

      subscriber.add(new MainThreadSubscription() {
        @Override protected void onUnsubscribe() {

          // Drops the view's reference to the listener and, through it, to the captured
          // subscriber.
          view.setOnLoadMoreListener(null);
        }
      });
    }
  }

  private static final class ViewRefreshOnSubscribe implements Observable.OnSubscribe<Void> {
    final SwipeToLoadLayout view;

    ViewRefreshOnSubscribe(SwipeToLoadLayout view) {
      this.view = view;
    }

    @Override public void call(final Subscriber<? super Void> subscriber) {

      OnRefreshListener listener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
          if (!subscriber.isUnsubscribed()) {
            // Void has no instances, so null is the item that signals one refresh.
            subscriber.onNext(null);
          }
        }
      };
      view.setOnRefreshListener(listener);

      subscriber.add(new MainThreadSubscription() {
        @Override protected void onUnsubscribe() {

          view.setOnRefreshListener(null);
        }
      });
    }
  }
}
