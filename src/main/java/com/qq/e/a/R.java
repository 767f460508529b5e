package com.qq.e.a;

public final class R {
  private R() {
  }

  public static final class style {
    public static final int AppTheme = 2132017162;

    public static final int AppTheme_NoActionBar = 2132017164;

    public static final int DialogFullscreen;

    static {
      DialogFullscreen = 2132017457;
    }

    private style() {
    }
  }

  public static final class mipmap {
    public static final int ic_ylh = 2131755054;

    public static final int ic_close = 2131755029;

    private mipmap() {
    }
  }

  public static final class layout {
    public static final int activity_xwebview;

    public static final int dialog_ad;

    public static final int x_webview;

    static {
      activity_xwebview = 2131558458;

      dialog_ad = 2131558484;

      x_webview = 2131558652;
    }

    private layout() {
    }
  }

  public static final class id {
    public static final int cvAd = 2131362026;

    public static final int ivAd;

    public static final int ivAdTip = 2131362209;

    public static final int ivClose;

    public static final int lyRoot;

    public static final int pbProgress;

    public static final int rlWebNotFound;

    public static final int tvTitle;

    public static final int tvWebLoadFail = 2131362774;

    public static final int tvWebReload;

    public static final int wvWeb;

    public static final int wvWebView;

    private id() {
    }

    static {
      ivAd = 2131362208;

      ivClose = 2131362215;

      lyRoot = 2131362292;

      pbProgress = 2131362420;

      rlWebNotFound = 2131362454;

      tvTitle = 2131362767;

      tvWebReload = 2131362775;

      wvWeb = 2131362827;

      wvWebView = 2131362828;
    }
  }

  public static final class drawable {
    public static final int ic_baseline_close_24 = 2131231001;

    private drawable() {
    }
  }
}
