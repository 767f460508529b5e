/*
 * Builds the new-word list for a player screen from its subtitles rather than from every saved
 * word. loadNewWords walks the frames a subclass returns from loadFrames and keeps only words
 * NewWordManager already knows, while getWordNumInfo puts the subclass's resource name into the
 * header count text.
 */
package com.jallarix.common.ui.activity.newword;

import android.os.Bundle;

import com.jallarix.common.model.MatchedWord;
import com.jallarix.common.model.NewWord;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameLine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.nordetro.logic.NewWordManager;

import app.util2.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePlayerNewWordActivity extends NewWordActivity {
  @Override
  @NotNull
  public String getWordNumInfo() {
    String resourceName = getResourceName();
    // A null or blank name falls back to the plain count text, so 3 words give "3个生词".
    if (resourceName == null || StringUtils.isBlank(resourceName)) {
      return getDataNum() + "个生词";
    } else {
      return getDataNum() + "个“" + resourceName + "”的生词";
    }
  }

  @Override
  @NotNull
  public List<NewWord> loadNewWords() {
    // A LinkedHashSet drops a word repeated across lines or frames, as judged by NewWord's equals,
    // and keeps first-seen order: lines reading "a b a" give [a, b].
    LinkedHashSet<NewWord> newWords = new LinkedHashSet<>();
    List<SubTitleFrame> frames = loadFrames();
    // A null frame list yields an empty result, and a line with a null word list is skipped, but
    // getShowLines is used without a null check.
    if (frames != null) {
      for (SubTitleFrame frame : frames) {
        List<SubTitleFrameLine> lines = frame.getShowLines();
        for (SubTitleFrameLine line : lines) {
          List<MatchedWord> words = line.getWords();
          if (words != null) {
            for (MatchedWord word : words) {
              // Subtitle words for which findWord returns null are not saved new words and are
              // left out.
              NewWord newWord = NewWordManager.INSTANCE.findWord(word.getWord());
              if (newWord != null) {
                newWords.add(newWord);
              }
            }
          }
        }
      }
    }
    List<NewWord> list = new ArrayList<>(newWords.size());
    list.addAll(newWords);
    return list;
  }

  /**
   * 资源名称，用于生词数量的提示文字
   *
   * @return name
   */
  @Nullable
  public abstract String getResourceName();

  /** 获取当前播放器中所有字幕的所有数据 */
  @Nullable
  public abstract List<SubTitleFrame> loadFrames();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
