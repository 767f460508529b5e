/*
 * Footer view for SwipeRecyclerView that shows the load-more state by toggling a progress bar and
 * a message. It starts GONE, and the recycler view moves it between waiting, loading, finished and
 * error through the LoadMoreView callbacks. A tap anywhere on the footer goes to the listener last
 * passed to onWaitToLoadMore.
 */
package app.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jallarix.common.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class LoadMoreView(context: Context) : LinearLayout(context), SwipeRecyclerView.LoadMoreView, View.OnClickListener {
    private val progressBar: ProgressBar
    private val messageView: TextView
    private var loadMoreListener: SwipeRecyclerView.LoadMoreListener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER
        visibility = View.GONE
        // Converts 60dp to pixels, rounding by adding 0.5 before truncating; at density 2.625 that
        // is 157.5 + 0.5 = 158.
        minimumHeight = (resources.displayMetrics.density * 60 + 0.5).toInt()
        // Inflates the footer layout into this view, so the findViewById lookups below can see its
        // children.
        View.inflate(context, R.layout.loadmore, this)
        this.progressBar = findViewById<View>(R.id.progress_bar) as ProgressBar
        this.messageView = findViewById<View>(R.id.tv_message) as TextView
        this.setOnClickListener(this)
    }

    /**
     * With more pages pending, the footer becomes INVISIBLE and keeps its space. Otherwise it
     * shows a final message, which depends only on whether the list has any data.
     */
    override fun onLoadFinish(dataEmpty: Boolean, hasMore: Boolean) {
        if (!hasMore) {
            this.visibility = View.VISIBLE
            if (dataEmpty) {
                this.progressBar.visibility = View.GONE
                this.messageView.visibility = View.VISIBLE
                this.messageView.text = "暂时没有数据"
            } else {
                this.progressBar.visibility = View.GONE
                this.messageView.visibility = View.VISIBLE
                this.messageView.text = "没有更多数据啦"
            }
        } else {
            this.visibility = View.INVISIBLE
        }
    }

    override fun onLoadError(errorCode: Int, errorMessage: String) {
        this.visibility = View.VISIBLE
        this.progressBar.visibility = View.GONE
        this.messageView.visibility = View.VISIBLE
        this.messageView.text = errorMessage
    }

    /**
     * Keeps the listener so that tapping the footer requests the next page.
     */
    override fun onWaitToLoadMore(loadMoreListener: SwipeRecyclerView.LoadMoreListener) {
        this.loadMoreListener = loadMoreListener
        this.visibility = View.VISIBLE
        this.progressBar.visibility = View.GONE
        this.messageView.visibility = View.VISIBLE
        this.messageView.text = "点我加载更多"
    }

    override fun onLoading() {
        this.visibility = View.VISIBLE
        this.progressBar.visibility = View.VISIBLE
        this.messageView.visibility = View.VISIBLE
        this.messageView.text = "正在努力加载，请稍后"
    }

    /**
     * Does nothing until a listener is stored; after that, every tap calls onLoadMore, whatever
     * state the footer shows.
     */
    override fun onClick(v: View) {
        if (this.loadMoreListener != null) {
            this.loadMoreListener!!.onLoadMore()
        }
    }
}
