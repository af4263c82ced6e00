/*
 * Vertical container that stacks a header, the subclass's refreshable view inside a FrameLayout,
 * and a footer, hiding header and footer with negative top and bottom padding. A vertical drag
 * past the touch slop, starting at an edge the subclass reports as ready, scrolls the whole
 * container by half the finger distance to reveal the header or footer. A four-state machine
 * drives the layout's text and icon. Entering REFRESHING scrolls to keep that layout shown and
 * calls the listener; onRefreshComplete returns to RESET and scrolls back to 0.
 */
package com.fz.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.R;
import com.fz.view.SDK16;

/**
 * 下拉/上拉刷新的基类：上方头部、中间可刷新的View、下方尾部，竖直方向。
 * 头部和尾部用负的内边距藏起来，拉动时滚动整个控件露出。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Single callback for either direction; setting it clears any OnRefreshListener2.
	 */
	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Direction-aware callback; which method runs depends on mCurrentMode when refreshing starts.
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 可拉动方向，数值与属性ptrMode一致 */
	public static enum Mode {
		/**
		 * MANUAL_REFRESH_ONLY shows the header but disables dragging, so refreshing starts only
		 * through setRefreshing.
		 */
		DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3), MANUAL_REFRESH_ONLY(4);

		private final int value;

		Mode(int value) {
			this.value = value;
		}

		/**
		 * Unknown values fall back to PULL_FROM_START instead of failing; e.g. 7 maps to
		 * PULL_FROM_START.
		 */
		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.value == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}

		boolean canPull() {
			return this == PULL_FROM_START || this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * RESET is idle at scroll 0. PULL_TO_REFRESH holds while the pull is no longer than the header
	 * or footer, and RELEASE_TO_REFRESH once it is longer. REFRESHING lasts until
	 * onRefreshComplete.
	 */
	private static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * Finger distance is divided by this, so a 200 px drag scrolls 100 px; it also caps a pull at
	 * half the view height.
	 */
	private static final float FRICTION = 2.0f;
	private static final int SMOOTH_SCROLL_DURATION = 200;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final Mode mMode;
	/**
	 * End used by the current or last drag; setState uses it to pick the header or footer, and
	 * refreshingScrollValue uses it for the scroll sign.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START; // 本次拉动的方向
	private State mState = State.RESET;
	private boolean mIsBeingDragged;
	/**
	 * mInitialMotionY is the down position that pull length is measured from. mLastMotionY is the
	 * latest tracked y. mLastMotionX stays at the down x.
	 */
	private float mLastMotionX, mLastMotionY, mInitialMotionY;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Non-null only while an animated scroll is pending, so onLayout does not jump over a running
	 * animation.
	 */
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// Without ptrMode the subclass default applies.
		mMode = a.hasValue(R.styleable.PullToRefresh_ptrMode)
				? Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0)) : getDefaultMode();
		// Style 1 selects the flip icon behaviour; any other value rotates the icon.
		boolean flip = a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0) == 1;

		// Called from this base constructor before subclass field initializers run, so it must not
		// depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
		if (background != null) {
			mRefreshableView.setBackgroundDrawable(background);
		}
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Both layouts read the TypedArray, so it is recycled only after they are built.
		mHeaderLayout = new LoadingLayout(context, true, flip, a);
		mFooterLayout = new LoadingLayout(context, false, flip, a);
		a.recycle();

		// super.addView is required because this class's addView forwards children to the
		// refreshable view.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the middle all the space left by the header and footer.
		super.addView(wrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A GONE header or footer takes no space and gets no negative padding in onMeasure.
		mHeaderLayout.setVisibility(mMode.showHeader() ? View.VISIBLE : View.GONE);
		mFooterLayout.setVisibility(mMode.showFooter() ? View.VISIBLE : View.GONE);
	}

	/** 生成中间可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 是否已到顶，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 是否已到底，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	/** 布局未指定ptrMode时的方向 */
	protected Mode getDefaultMode() {
		return Mode.PULL_FROM_START;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Each setter clears the other kind of listener, so only the last one set is called.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 头部/尾部的图标，可传null */
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderLayout.setLoadingDrawable(drawable);
		mFooterLayout.setLoadingDrawable(drawable);
	}

	/** 显示头部刷新状态并通知监听 */
	public void setRefreshing() {
		if (mState != State.REFRESHING) {
			// A footer-only mode refreshes at the footer and every other mode at the header; e.g.
			// PULL_FROM_END uses the footer and BOTH uses the header.
			mCurrentMode = mMode.showFooter() && !mMode.showHeader() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
			setState(State.REFRESHING);
		}
	}

	/** 刷新结束，收起头部/尾部 */
	public void onRefreshComplete() {
		// Does nothing unless refreshing, so repeated calls have no effect.
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	/** 布局中写在本控件里的子View加到可刷新的View中 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared in XML arrive here, so a refreshable view that is not a ViewGroup
		// makes such a layout fail to inflate.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Padding equal to minus each height pushes the header and footer outside the visible
		// area; e.g. a 60 px header gives top padding -60, and scrollY -60 reveals it fully.
		int top = mMode.showHeader() ? -mHeaderLayout.getMeasuredHeight() : 0;
		int bottom = mMode.showFooter() ? -mFooterLayout.getMeasuredHeight() : 0;
		// Re-measures only when the padding changed, since padding alters the space left for the
		// middle view.
		if (top != getPaddingTop() || bottom != getPaddingBottom()) {
			setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// After layout, keeps a refreshing header or footer in view unless an animation is already
		// moving there.
		if (mState == State.REFRESHING && mSmoothScrollRunnable == null) {
			scrollTo(0, refreshingScrollValue());
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// With DISABLED or MANUAL_REFRESH_ONLY, no touch is taken and the children get every
		// event.
		if (!mMode.canPull()) {
			return false;
		}
		int action = event.getActionMasked();
		// UP or CANCEL ends the drag without stealing the gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once dragging, interception continues, so the child receives CANCEL and this view gets
		// the rest of the gesture.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			startMotion(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkStartDrag(event);
		}
		// Interception begins at the move where checkStartDrag decides that a pull has started.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.canPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is consumed so the following MOVE and UP arrive here when no child took the
			// touch.
			startMotion(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves can arrive here without an earlier intercept, so the drag check is repeated.
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A release past the threshold refreshes only if a listener is set; otherwise the
				// pull springs back like a short one.
				if (mState == State.RELEASE_TO_REFRESH
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					setState(State.REFRESHING);
				} else if (mState == State.REFRESHING) {
					// A drag still under way when refreshing began, for example through
					// setRefreshing, settles at the refreshing position.
					smoothScrollTo(refreshingScrollValue());
				} else {
					setState(State.RESET);
				}
			}
			return true;
		}
		return false;
	}

	private void startMotion(MotionEvent event) {
		mLastMotionY = mInitialMotionY = event.getY();
		mLastMotionX = event.getX();
		// Each gesture decides afresh whether it is a pull.
		mIsBeingDragged = false;
	}

	private void checkStartDrag(MotionEvent event) {
		// No new pull can start while refreshing.
		if (mState == State.REFRESHING) {
			return;
		}
		float y = event.getY();
		float diff = y - mLastMotionY;
		float absDiff = Math.abs(diff);
		// A move counts only when the vertical distance exceeds both the slop and the horizontal
		// distance; e.g. with slop 16, dy 20 and dx 5 qualifies, but dy 20 and dx 25 does not.
		if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mLastMotionX)) {
			// A down drag needs the header shown and the view at its start; an up drag needs the
			// footer shown and the view at its end. Otherwise nothing starts, and mLastMotionY is
			// left unchanged so the distance keeps growing.
			if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
			} else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
			} else {
				return;
			}
			// Pull length is still measured from mInitialMotionY, so the slop distance already
			// moved is part of the first scroll.
			mLastMotionY = y;
			mIsBeingDragged = true;
		}
	}

	private void pullEvent() {
		// Caps the pull at half the height; e.g. a 1000 px view scrolls at most 500 px.
		int maxPull = Math.round(getHeight() / FRICTION);
		int value;
		int itemDimension;
		LoadingLayout layout;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			// Header pulls give a scroll between -maxPull and 0; e.g. a finger 300 px below the
			// down point gives round(-300 / 2) = -150, and moving upward clamps to 0.
			value = Math.max(-maxPull, Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION));
			itemDimension = mHeaderLayout.getHeight();
			layout = mHeaderLayout;
		} else {
			// Footer pulls mirror this, with a scroll between 0 and maxPull.
			value = Math.min(maxPull, Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION));
			itemDimension = mFooterLayout.getHeight();
			layout = mFooterLayout;
		}
		// Cancels any running animation so it does not fight the finger.
		stopSmoothScroll();
		scrollTo(0, value);
		// While refreshing, at scroll 0, or before the layout has a height, the view only follows
		// the finger without changing the state or the icon.
		if (value != 0 && mState != State.REFRESHING && itemDimension > 0) {
			// Pull relative to the item height; e.g. 30 of 60 px gives 0.5, which rotates a
			// non-flip icon by 45 degrees.
			layout.onPull(Math.abs(value) / (float) itemDimension);
			// Up to the item height the state is PULL_TO_REFRESH; beyond it the state becomes
			// RELEASE_TO_REFRESH, and it goes back when the finger returns. E.g. a 60 px header at
			// scroll -61 asks for release.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(value)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(value)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private int refreshingScrollValue() {
		// Negative header height brings the header fully into view, and positive footer height
		// brings the footer; e.g. a 60 px header gives -60.
		return mCurrentMode == Mode.PULL_FROM_START ? -mHeaderLayout.getHeight() : mFooterLayout.getHeight();
	}

	private void setState(State state) {
		mState = state;
		// mCurrentMode must already be set, because it chooses which layout shows the state.
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		switch (state) {
		case RESET:
			// Both layouts are reset because RESET can follow either a header or a footer refresh.
			mIsBeingDragged = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			smoothScrollTo(0);
			break;
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		case REFRESHING:
			layout.refreshing();
			// The scroll starts before the listener runs, so an onRefreshComplete called from
			// inside the listener replaces it with the return to 0.
			smoothScrollTo(refreshingScrollValue());
			// 监听里可能直接调用onRefreshComplete
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				// Direction comes from mCurrentMode, which is set by the drag or by setRefreshing.
				if (mCurrentMode == Mode.PULL_FROM_START) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			break;
		}
	}

	private void stopSmoothScroll() {
		if (mSmoothScrollRunnable != null) {
			mSmoothScrollRunnable.stop();
			mSmoothScrollRunnable = null;
		}
	}

	private void smoothScrollTo(int y) {
		stopSmoothScroll();
		// When already at the target, no animation is created and mSmoothScrollRunnable stays
		// null.
		if (getScrollY() == y) {
			return;
		}
		if (getWindowToken() == null) {
			scrollTo(0, y); // 未显示时直接到位
			return;
		}
		// The animation starts from the current scroll, so an interrupted pull continues from
		// where the finger left it.
		mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
		post(mSmoothScrollRunnable);
	}

	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mFrom;
		private final int mTo;
		/**
		 * -1 marks that no frame has run yet; timing starts at the first frame, not at the post.
		 */
		private long mStartTime = -1;
		/**
		 * Cleared by stop so that a frame already dequeued does nothing.
		 */
		private boolean mContinue = true;

		SmoothScrollRunnable(int from, int to) {
			mFrom = from;
			mTo = to;
		}

		@Override
		public void run() {
			if (!mContinue) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (mStartTime == -1) {
				mStartTime = now;
			}
			// Progress clamped to 1; e.g. 100 ms into a 200 ms scroll gives t 0.5, which the
			// decelerate curve maps to 0.75 of the distance.
			float t = Math.min(1f, (now - mStartTime) / (float) SMOOTH_SCROLL_DURATION);
			scrollTo(0, mFrom + Math.round((mTo - mFrom) * mInterpolator.getInterpolation(t)));
			if (t < 1f) {
				// Uses the animation-frame post on API 16 and later, and a roughly 60 fps delay
				// before that.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(PullToRefreshBase.this, this);
				} else {
					postDelayed(this, 16);
				}
			} else if (mSmoothScrollRunnable == this) {
				mSmoothScrollRunnable = null;
			}
		}

		void stop() {
			mContinue = false;
			removeCallbacks(this);
		}
	}

	/** 头部/尾部：图标、进度圈和提示文字 */
	private static final class LoadingLayout extends FrameLayout {
		private final ImageView mImage;
		private final View mProgress;
		private final TextView mText;
		private final boolean mFlip;
		/**
		 * Resting rotation is 180 degrees for a flip-style footer, so its icon points the other
		 * way, and 0 otherwise.
		 */
		private final float mBaseRotation;

		LoadingLayout(Context context, boolean header, boolean flip, TypedArray a) {
			super(context);
			// Header and footer share one layout; only mBaseRotation tells them apart.
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = findViewById(R.id.pull_to_refresh_progress);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			TextView subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mFlip = flip;
			mBaseRotation = flip && !header ? 180f : 0f;

			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (background != null) {
				setBackgroundDrawable(background);
			}
			ColorStateList textColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (textColor != null) {
				mText.setTextColor(textColor);
			}
			ColorStateList subTextColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			if (subText != null) {
				if (subTextColor != null) {
					subText.setTextColor(subTextColor);
				}
				// The sub text is always hidden, after its colour is applied.
				subText.setVisibility(View.GONE);
			}
			Drawable drawable = a.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
			if (drawable == null) {
				drawable = context.getResources().getDrawable(
						flip ? R.drawable.default_ptr_flip : R.drawable.default_ptr_rotate);
			}
			mImage.setImageDrawable(drawable);
			// Starts in the idle look: pull text, icon shown at base rotation, progress hidden.
			reset();
		}

		void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		void onPull(float scale) {
			// Rotate style turns the icon in proportion to the pull, e.g. scale 2 gives 180
			// degrees; flip style changes only on state changes.
			if (!mFlip) {
				mImage.setRotation(scale * 90f);
			}
		}

		void pullToRefresh() {
			mText.setText(R.string.pull_to_refresh_pull_label);
			if (mFlip) {
				// Flip style returns the icon to rest when the pull falls back below the
				// threshold.
				mImage.setRotation(mBaseRotation);
			}
		}

		void releaseToRefresh() {
			mText.setText(R.string.pull_to_refresh_release_label);
			if (mFlip) {
				// Flip style turns the icon half a turn to show that releasing will refresh.
				mImage.setRotation(mBaseRotation + 180f);
			}
		}

		void refreshing() {
			mText.setText(R.string.pull_to_refresh_refreshing_label);
			// INVISIBLE keeps the icon's space in the layout while the progress view is shown.
			mImage.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.VISIBLE);
		}

		void reset() {
			mText.setText(R.string.pull_to_refresh_pull_label);
			mImage.setRotation(mBaseRotation);
			mImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
		}
	}
}
