/*
 * Shows a translated word in a popup at the bottom centre of the screen, with its lowercased
 * headword, phonetic text, explanations, exam-type tags, a button that adds or removes the word
 * from the saved-word list, and a link to a fuller web page. Companion.showTranslation drives it:
 * it asks TranslateApi for a translation from "auto" to "zh-CHS", and on success it builds a
 * window, fills it with bindTranslation, calls OoooOO0 and posts an EventPauseVideoBecauseCover
 * event. OooOo00 inflates R.layout.pop_translation and assigns the view fields that
 * bindTranslation writes to, so binding relies on that view having been built first.
 */
package com.jallarix.common.ui.window;

import app.util2.EventBusHelper;
import app.util2.DrawableUtils2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallarix.common.R;
import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.EventPauseVideoBecauseCover;
import com.jallarix.common.model.HttpResult;
import com.jallarix.common.model.NewWord;
import com.jallarix.common.ui.activity.webview.WebviewActivity;
import com.jallarix.common.ui.widget.AutoLineLayout;
import com.jallarix.common.ui.widget.maxheightscrollview.MaxHeightScrollView;

import app.download.WordTranslator;

import app.util2.StringUtils;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import app.state.AppState;
import app.translation.NewWordRegistry;

import org.jetbrains.anko.Sdk27PropertiesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import razerdp.basepopup.BasePopupWindow;

public final class TranslatePopWindow extends BasePopupWindow {

    public View moreView;
    public TextView keyView;
    public TextView phoneticView;
    public TextView explainsView;
    public View closeButton;
    public ImageView addWordButton;
    public AutoLineLayout examTypesLayout;

    /**
     * Kept so the more-link listener reads whichever translation was bound last, at click time.
     */
    @Nullable
    public BaseTranslation translation;

    @NotNull
    @Override
    public Animation OooOoO0() {
        return AnimationBuilder.asAnimation().withType(AnimationType.SHOW_ANIM).toShow();
    }

    @NotNull
    @Override
    public Animation OooOo0() {
        return AnimationBuilder.asAnimation().withType(AnimationType.DISMISS_ANIM).toDismiss();
    }

    @NotNull
    @Override
    public View OooOo00() {

        //加载布局
        View rootView = OooO0OO(R.layout.pop_translation);
        // Clicks on the outer flRoot, the close button and a successful more-link open all call
        // OooO0o0.
        rootView.findViewById(R.id.flRoot).setOnClickListener(view -> this.OooO0o0());

        View cvRoot = rootView.findViewById(R.id.cvRoot);
        MaxHeightScrollView svExplains = rootView.findViewById(R.id.svExplains);

        boolean isLandscape = rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        ViewGroup.LayoutParams rootViewLayoutParams=cvRoot.getLayoutParams();
        // Landscape gets a wider card (OooO0Oo(500)) and a shorter explanation scroll capped at
        // 160 dp; portrait uses OooO0Oo(320) and 300 dp.
        if (isLandscape) {
            rootViewLayoutParams.width= (int) OooO0Oo(500);
            svExplains.setMaxHeightDp(160);
        }else{
            rootViewLayoutParams.width= (int) OooO0Oo(320);
            svExplains.setMaxHeightDp(300);
        }

        //加载元素
        View tvKey = rootView.findViewById(R.id.tvKey);
        keyView = (TextView) tvKey;

        View tvPhonetic = rootView.findViewById(R.id.tvPhonetic);
        phoneticView = (TextView) tvPhonetic;

        View tvExplains = rootView.findViewById(R.id.tvExplains);
        explainsView = (TextView) tvExplains;

        View btnClose = rootView.findViewById(R.id.btnClose);
        closeButton = btnClose;

        View btnAddNewWord = rootView.findViewById(R.id.btnAddNewWord);
        addWordButton = (ImageView) btnAddNewWord;

        View lyExamTypes = rootView.findViewById(R.id.lyExamTypes);
        examTypesLayout = (AutoLineLayout) lyExamTypes;
        // Spacing goes vertical first, so tags get OooO0Oo(2) between rows and OooO0Oo(4) between
        // neighbours.
        examTypesLayout.setSpacing((int)OooO0Oo(2),(int)OooO0Oo(4));

        closeButton.setOnClickListener(v -> TranslatePopWindow.this.OooO0o0());

        View tvMore=rootView.findViewById(R.id.tvMore);
        moreView=tvMore;
        moreView.setOnClickListener(v -> {
            // Does nothing when no translation is bound or it has no more URL.
            if(translation!=null) {
                String url=translation.getMoreUrl();
                if(url!=null) {
                    WebviewActivity.Companion.openUrl(tvMore.getContext(),url);
                    TranslatePopWindow.this.OooO0o0();
                }
            }
        });

        return rootView;
    }

    @NotNull
    public final TextView createExamTypeView() {
        // Each tag is a white-on-yellow_red label whose text size is given in pixels from
        // OooO0Oo(10).
        TextView tv=new TextView(getContext());
        tv.setBackgroundResource(R.color.yellow_red);
        tv.setPadding((int)OooO0Oo(3),(int)OooO0Oo(1),(int)OooO0Oo(3),(int)OooO0Oo(1));
        Sdk27PropertiesKt.setTextColorResource(tv,R.color.white);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,OooO0Oo(10));
        return tv;
    }

    public final void updateAddWordButton(boolean isAdd) {
        // True means the word is already saved, so the button offers removal in yellow_red; false
        // offers adding in app_blue.
        if(isAdd) {
            addWordButton.setImageResource(R.mipmap.ic_remove_newword);
            TintUtils.setTint(addWordButton, R.color.yellow_red);
        }else{
            addWordButton.setImageResource(R.mipmap.ic_add_newword);
            TintUtils.setTint(addWordButton, R.color.app_blue);
        }
    }

    public final void bindTranslation(@Nullable BaseTranslation translation) {
        this.translation=translation;

        // A null translation clears the headword and explanations, hides the phonetic, more-link
        // and add button, and leaves no tags.
        String key=translation!=null?translation.getWord():null;
        keyView.setText(key!=null?key.toLowerCase():null);
        if(translation!=null) {
            String phtext = translation.getPhoneticInfo();
            // Phonetic text that is null or blank hides its view rather than showing an empty
            // line.
            if (phtext == null || StringUtils.isBlank(phtext)) {
                phoneticView.setVisibility(View.GONE);
            } else {
                phoneticView.setVisibility(View.VISIBLE);
                phoneticView.setText(phtext);
            }
            explainsView.setText(translation!=null?translation.getJoinExplains("\n"):null);
        } else {
            phoneticView.setVisibility(View.GONE);
            explainsView.setText(null);
        }

        String moreUrl=translation!=null?translation.getMoreUrl():null;
        boolean isMoreValid=moreUrl!=null&&!StringUtils.isBlank(moreUrl);
        // The more link appears only for a non-blank URL while ConfigHolder.INSTANCE.isEnabled()
        // returns false.
        if(isMoreValid&&!ConfigHolder.INSTANCE.isEnabled()) {
            moreView.setVisibility(View.VISIBLE);
        }else{
            moreView.setVisibility(View.GONE);
        }

        String word=translation!=null?translation.getWord():null;
        if(word== null||StringUtils.isBlank(word)) {
            addWordButton.setVisibility(View.GONE);
        } else {
            addWordButton.setVisibility(View.VISIBLE);
            // The initial icon reflects whether the repository already holds this word.
            updateAddWordButton(NewWordRepository.INSTANCE.findByWord(word)==null?false:true);
            addWordButton.setOnClickListener(v -> {
                NewWordRepository repo= NewWordRepository.INSTANCE;
                // The repository is checked again on each click, so the toggle follows its current
                // state rather than the icon.
                if(repo.findByWord(word)!=null) {
                    repo.deleteByWord(word);
                    updateAddWordButton(false);
                } else {
                    // Here translation is the non-null parameter, since word came from it; saved
                    // explanations are joined with a full-width semicolon, while the popup joins
                    // them with newlines.
                    repo.add(new NewWord("en", word, translation.getJoinExplains("；")));
                    updateAddWordButton(true);
                }
            });
        }

        // Old tags are removed first so rebinding does not pile up tags from earlier words.
        examTypesLayout.removeAllViews();
        Iterable<String> etl=translation!=null?translation.getExam_type():null;
        if(etl!=null) {
            for (String et : etl) {
                TextView tv = createExamTypeView();
                tv.setText(et);
                examTypesLayout.addView(tv);
            }
        }
    }

    //region "Constructor"

    public TranslatePopWindow(@NotNull Context context) {
        super(context);
    }

    public TranslatePopWindow(@NotNull Dialog dialog) {
        super(dialog);
    }
    //endregion

    @Override
    public boolean OooOOo0() {
        // Sets the popup gravity to bottom and horizontally centred before the base class runs.
        OoooO0O(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        OoooO00(true);
        Oooo(true);

        return super.OooOOo0();
    }

    public static final Companion companion=new Companion();
    public static final class Companion {
        public final void showTranslation(@NotNull final Context context, @NotNull String word, @Nullable final Runnable fail) {
            TranslateApi.INSTANCE.translate(word,"auto","zh-CHS",new HttpResult<BaseTranslation>(){
                @Override
                public void onSuccess(@NotNull BaseTranslation baseTranslation) {
                    TranslatePopWindow window=new TranslatePopWindow(context);
                    window.bindTranslation(baseTranslation);
                    window.OoooOO0();
                    EventBusHelper.INSTANCE.post(new EventPauseVideoBecauseCover());
                }

                @Override
                public void onFail(@Nullable String message, @Nullable Exception exception) {
                    // On failure no window is created; only the optional callback runs.
                    if(fail!=null)fail.run();
                }
            });
        }
    }
}
