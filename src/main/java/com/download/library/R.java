package com.download.library;

public final class R {
  private R() {

  }

  public static final class string {
    public static final int download_click_open = 2131886855;

    public static final int download_coming_soon_download = 2131886856;

    public static final int download_current_downloaded_length = 2131886858;

    public static final int download_current_downloading_progress = 2131886859;

    public static final int download_download_fail = 2131886860;

    public static final int download_file_download = 2131886863;

    public static final int download_paused = 2131886865;

    public static final int download_tips = 2131886866;

    public static final int download_trickter = 2131886867;

    private string() {

    }
  }

  public static final class xml {
    public static final int download_files_public = 2132082690;

    private xml() {

    }
  }
}
