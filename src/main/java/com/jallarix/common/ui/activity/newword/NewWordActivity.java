/*
 * Shows the saved new words as a swipeable list under a count header. onCreate inserts the header
 * and calls reloadWords, which runs loadNewWords off the main thread and passes the result to
 * LoadNewWordsCallback on the UI thread. Swiping a row offers delete, which only asks
 * NewWordManager to delete the word in the background; rows are added and removed by the
 * EventNewWordAdded and EventNewWordDeleted handlers. Tapping the count exports all words through
 * a lazily created WordExporter. Subclasses change the word source by overriding loadNewWords and
 * getWordNumInfo.
 */
package com.jallarix.common.ui.activity.newword;

import app.util2.ActivityNavigator;
import com.nordetro.util.ContextHolder;
import com.nordetro.util.DateUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallarix.common.R;
import com.jallarix.common.model.EventNewWordAdded;
import com.jallarix.common.model.EventNewWordDeleted;
import com.jallarix.common.model.NewWord;
import com.jallarix.common.ui.activity.base.BaseListActivity;
import com.yanzhenjie.recyclerview.SwipeMenu;

import java.util.List;

import com.nordetro.logic.NewWordManager;

import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util2.DimenKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 生词列表，可继承重写 */
public class NewWordActivity extends BaseListActivity {

  @NotNull public static final NewWordCompanion Companion = new NewWordCompanion();

  /**
   * The layout id doubles as the row's view type, so getViewHolder inflates the type directly and
   * onCreateSwipeMenu uses it to recognise word rows.
   */
  public final int newWordLayoutId = R.layout.itemview_newword;

  /**
   * Static and shared by all instances; it is resolved from ContextHolder when the class loads, so
   * that context must already be set, and Companion.setEmptyText replaces it for every screen
   * afterwards.
   */
  @NotNull
  public static String emptyText = ContextHolder.INSTANCE.getContext().getString(R.string.newword_empty_info_longpress);

  @Nullable public View headerView;
  @Nullable public TextView wordNumText;

  /**
   * WordExporter is built on the first getExporter call and reused after that.
   */
  @NotNull
  public final Lazy exporter =
      LazyKt.lazy(
          new Function0<WordExporter>() {
            @Override
            public final WordExporter invoke() {
              return new WordExporter(NewWordActivity.this);
            }
          });

  @Override
  public void beforeListAdapter() {
    getBinding().recyclerView.setSwipeMenuCreator(
            (leftMenu, rightMenu, position) ->
                    onCreateSwipeMenu(NewWordActivity.this, leftMenu, rightMenu, position));

    getBinding().recyclerView.setOnItemMenuClickListener(
            (menuBridge, position) ->
                    onItemMenuClick(NewWordActivity.this, menuBridge, position));
  }

  @Override
  public int getItemViewType(int position) {
    return newWordLayoutId;
  }

  @NotNull
  @Override
  public BaseListActivity.BaseViewHolder getViewHolder(@NotNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(viewType, parent, false);
    return new NewWordActivity.WordViewHolder(view);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int headerViewRes = R.layout.header_newword_list;
    LayoutInflater inflater = getLayoutInflater();
    ViewGroup parent = getBinding().contentLayout;
    // Inflated without attaching, then inserted at index 0 of contentLayout so it sits above the
    // list.
    headerView = inflater.inflate(headerViewRes, parent, false);
    wordNumText = (TextView)(headerView != null ? headerView.findViewById(R.id.tvNewWordNum) : null);
    if (wordNumText != null) {
      wordNumText.setOnClickListener(view -> onWordNumClick(NewWordActivity.this, view)); }

    getBinding().contentLayout.addView(headerView, 0);
    // Runs after the header exists, so the count text and header visibility match whatever
    // getDataNum reports before loading starts.
    refreshViewByAdapterDataChanged();
    this.setTitle("生词");
    this.addTitleBackButton();
    // Loading comes last, so the header and title are in place before the asynchronous load
    // begins.
    this.reloadWords();
  }

  /** 刷新生词 */
  public final void reloadWords() {
    // The loading indicator stays up until LoadNewWordsCallback dismisses it on the UI thread.
    this.showLoading("");
    final class WordLoader extends Lambda implements Function1 {

      WordLoader() {
        super(1);
      }

      public Object invoke(Object p1) {
        this.invoke((AnkoAsyncContext)p1);
        return Unit.INSTANCE;
      }

      public final void invoke(@NotNull AnkoAsyncContext $this$doAsync) {
        // This runs on the doAsync background thread, so overrides of loadNewWords must not touch
        // views.
        final List newWords = NewWordActivity.this.loadNewWords();
        AsyncKt.uiThread($this$doAsync, new LoadNewWordsCallback(NewWordActivity.this, newWords));
      }
    }
    AsyncKt.doAsync(this, null, new WordLoader());
  }

  /** 导出生词本 */
  public final WordExporter getExporter() {
    return (WordExporter)this.exporter.getValue();
  }

  @NotNull
  public String getWordNumInfo() {
    return this.getDataNum() + "个生词";
  }

  /** 子类重写此方法可以获取关键字过滤后展示的 list_View 中的数据 */
  @Override
  @NotNull
  public List<Object> filterDatas(@NotNull List<Object> allDatas, @NotNull String searchKey) {
    // The search key is ignored, so every item stays shown.
    return allDatas;
  }

  @Override
  public void refreshViewByAdapterDataChanged() {
    super.refreshViewByAdapterDataChanged();
    if (this.wordNumText != null) {
      this.wordNumText.setText(this.getWordNumInfo());
    }

    // The values 0 and 8 are View.VISIBLE and View.GONE, so the header shows only while there is
    // at least one item.
    if (this.getDataNum() > 0) {
      if (this.headerView != null) {
        this.headerView.setVisibility(0);
      }
    } else if (this.headerView != null) {
      this.headerView.setVisibility(8);
    }
  }

  @Override
  @NotNull
  public String emptyInfo() {
    return emptyText;
  }

  @NotNull
  public List<NewWord> loadNewWords() {
    return NewWordManager.INSTANCE.getAllWords();
  }

  public static final void onCreateSwipeMenu(NewWordActivity activity, SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
    // Only rows whose view type is the word layout get the delete item, and it goes in the right
    // menu, which a left swipe reveals.
    if (activity.getAdapter().getItemViewType(position) == activity.newWordLayoutId) {
      // The width is 65dp converted to pixels for the current density.
      int width = DimenKt.dpToPx(activity, 65.0F);
      SwipeMenuItem delItem =
              new SwipeMenuItem(activity.getActivity())
                      .setBackgroundColor(-2468789)
                      .setText("删除")
                      .setTextColor(-1)
                      .setWidth(width)
                      .setHeight(-1);
      rightMenu.addMenuItem(delItem);
    }
  }

  public static final void onItemMenuClick(final NewWordActivity activity, SwipeMenuBridge menuBridge, int adapterPosition) {
    // The menu closes first whatever the item is; the item is then read from getMListDatas at the
    // adapter position.
    menuBridge.closeMenu();
    Object item = activity.getMListDatas().get(adapterPosition);
    final Object word = item;
    if (word instanceof NewWord) {
      // This call does not change the list; rows are removed only in the EventNewWordDeleted
      // handler.
      AsyncKt.doAsync(activity, null, new WordDeleteAsync(word));
    }

  }

  public static final void onWordNumClick(final NewWordActivity activity, View it) {
    List allDatas = activity.getMAllDatas();
    boolean empty;
    // Null and empty data both count as empty, so tapping the count with no words does nothing.
    if (allDatas != null && !allDatas.isEmpty()) {
      empty = false;
    } else {
      empty = true;
    }

    if (!empty) {
      activity.getExporter().start();
    }

  }

  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public void onEvent(@NotNull EventNewWordAdded event) {
    // New words are inserted at position 0, ahead of the existing rows, on the main thread because
    // the list is mutated.
    this.addData(event.getData(), 0);
  }

  @Subscribe(
          threadMode = ThreadMode.MAIN
  )
  public void onEvent(@NotNull EventNewWordDeleted event) {
    List<Object> allDatas = this.getMAllDatas();
    Object data = null;
    if (allDatas != null) {
      // Matches on the word text rather than object identity, since the event carries its own
      // NewWord, and only the first match is removed.
      for (int index = 0; index < allDatas.size(); index++) {
        Object it = allDatas.get(index);
        if (it instanceof NewWord && Intrinsics.areEqual(((NewWord)it).getWord(), event.getData().getWord())) {
          data = it;
          break;
        }
      }
    }

    if (data != null) {
      this.removeData(data);
    }

  }

  public final class WordViewHolder extends BaseListActivity.BaseViewHolder {
    @NotNull public final View itemView;

    public WordViewHolder(View mItemView) {
      super(mItemView);
      this.itemView = mItemView;
    }

    @Override
    public void setData(@NotNull Object item, int position) {
      // Items that are not NewWord are left unbound.
      if (item instanceof NewWord) {
        NewWord newWord = (NewWord) item;
        // The translation is refreshed before tvTrans reads it.
        newWord.updateTranslation();
        TextView tvWord = (TextView)this.itemView.findViewById(R.id.tvWord);
        if (tvWord != null) {
          tvWord.setText(newWord.getWord());
        }

        TextView tvTime = (TextView)this.itemView.findViewById(R.id.tvTime);
        if (tvTime != null) {
          tvTime.setText(DateUtil.getFormatedDate(newWord.getTime(), "yyyy.MM.dd", ""));
        }

        TextView tvTrans = (TextView)this.itemView.findViewById(R.id.tvTrans);
        if (tvTrans != null) {
          tvTrans.setText(newWord.getTranslation());
        }

        // Listeners are replaced on each bind because holders are reused for different items.
        itemView.setOnClickListener(new WordClickListener(itemView, NewWordActivity.this, item));
        itemView.setOnLongClickListener(new WordLongClickListener(itemView));
      }

    }
  }

  public static final class NewWordCompanion {
    public final void start(@NotNull Context context) {
      // This always starts the base class, never a subclass.
      Intent intent = new Intent(context, NewWordActivity.class);
      ActivityNavigator.INSTANCE.startActivity(context, intent);
    }

    public final void setEmptyText(@NotNull String text) {
      // This writes the static field, so it affects every instance that reads emptyInfo
      // afterwards.
      NewWordActivity.emptyText = text;
    }
  }
}
