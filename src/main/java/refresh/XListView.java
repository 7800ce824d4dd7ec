/*
 * ListView with a header the user pulls down to request a refresh and an optional footer that
 * requests more items. onTouchEvent grows the header by half the finger's movement while the list
 * is at the top. On release, the header either holds at the threshold height and calls onRefresh,
 * or it collapses. Loading more starts from a footer click or from scrolling to the last row, and
 * stays blocked until stopLoadMore is called. The owner ends a refresh with stopRefresh.
 */
package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavik.bnzapp.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView {

    /**
     * Callbacks for the owner. onRefresh fires after a pull passes the threshold, and onLoadMore
     * when the footer is clicked or the list end is reached. The owner must answer with
     * stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    /**
     * -1 means no touch is being tracked; it is reset on every event other than down or move.
     */
    private float mLastY = -1;
    /**
     * Inner header view whose layout-params height is the visible pull height, read and written by
     * getHeaderHeight and setHeaderHeight.
     */
    private View mHeaderContent;
    private TextView mHeaderHint, mHeaderTime;
    private TextView mFooter;
    private int mHeaderHeight; // 松开即刷新的下拉高度
    /**
     * Pull refresh is on by default, and load more is off until setPullLoadEnable(true) adds the
     * footer. mPullRefreshing and mPullLoading block a second request while one is running.
     */
    private boolean mEnablePullRefresh = true, mEnablePullLoad, mPullRefreshing, mPullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View header = li.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // 60 dp converted to pixels; for example, 120 px at density 2.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // The header is a non-selectable row at position 0, so list data starts at position 1.
        addHeaderView(header, null, false);
        mFooter = (TextView) li.inflate(R.layout.xlistview_footer, this, false);
        // Clicks do nothing unless loading is enabled and idle, as checked in startLoadMore.
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // 列表滚动到最后一项并停下时加载更多
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A first visible position above 0 means the list has scrolled past the header, so
                // a short list that fits on screen doesn't load more just by stopping.
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling pull refresh also collapses any header that is showing.
            stopRefresh();
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // Ignoring a repeated value prevents the footer from being added twice.
        if (enable == mEnablePullLoad) {
            return;
        }
        mEnablePullLoad = enable;
        if (enable) {
            addFooterView(mFooter);
        } else {
            removeFooterView(mFooter);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        // Collapses the header; setHeaderHeight then shows the pull hint again.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        // Restores the footer text, and startLoadMore accepts requests again.
        mFooter.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    private int getHeaderHeight() {
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from upward drags are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        mHeaderContent.getLayoutParams().height = height;
        mHeaderContent.requestLayout();
        if (mPullRefreshing) {
            mHeaderHint.setText("正在加载...");
        } else {
            // The hint switches to release-to-refresh only once the pull exceeds mHeaderHeight.
            mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // Drops requests while loading is disabled or a load is still running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Handles a move that arrives without a prior down, so the first step is 0 instead
                // of a jump.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 第一项在顶部时，下拉拉出头部，高度为手指移动距离的一半
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || dy > 0)) {
                    // Half the finger movement is applied; for example, a 40 px drag adds 20 px.
                    // Upward moves shrink an open header, because the condition also admits a
                    // header height above 0.
                    setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
                    // Keeps the list pinned at the top, so the pull reveals the header instead of
                    // scrolling.
                    setSelection(0);
                }
                break;
            // Up, cancel and any other action end the gesture.
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    // If released past the threshold, the header holds at exactly mHeaderHeight
                    // while the refresh runs; otherwise it collapses to 0.
                    if (getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still handles every event, so normal scrolling continues alongside the pull.
        return super.onTouchEvent(ev);
    }
}
