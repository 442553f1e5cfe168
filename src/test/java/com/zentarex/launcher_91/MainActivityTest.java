/*
 * Drives MainActivity under Robolectric through the Start helpers, which launch it, mark packages
 * installed and tap views by id name. The helpers below read back the results: started intents,
 * copied asset files and the latest dialog. The tests cover the thumbnail and preview layout, link
 * intents and their fallback when nothing handles a link, applying the theme with and without each
 * launcher installed, pager selection, and image release on destroy.
 */
package com.zentarex.launcher_91;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarex.launcher_91.util.PackageUtils;
import com.zentarex.lime_girl.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

  /**
   * Field initializers run once per test, because JUnit makes a new instance for each test method,
   * so every test starts from a freshly set-up activity.
   */
  private final ActivityController<MainActivity> controller = Start.launch();
  private final MainActivity activity = controller.get();

  /**
   * Each call takes one started intent off the shadow application's queue, so repeated calls see
   * different intents, and null once none are left.
   */
  private Intent next() {
    return shadowOf(activity.getApplication()).getNextStartedActivity();
  }

  /**
   * A tap that starts nothing fails here with a NullPointerException on intent rather than with an
   * assertion message.
   */
  private void assertOpens(String tap, String url) {
    Start.tap(activity, tap);
    Intent intent = next();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  /**
   * Compares the copy byte for byte with the asset, so a partial or stale copy fails; suffix "apt"
   * gives the file com.zentarex.lime_girl.apt.
   */
  private File assertCopied(String asset, String suffix) throws Exception {
    // In the app's own folder, where no other app can swap it before it is used.
    File copy = new File(activity.getFilesDir(), "com.zentarex.lime_girl." + suffix);
    try (InputStream in = activity.getAssets().open(asset)) {
      assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
    }
    return copy;
  }

  /**
   * Still returns the dialog after it is dismissed, which is what lets tests assert isShowing() is
   * false.
   */
  private Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void mainScreenShowsTwelveThumbnailsAndFivePreviews() {
    assertEquals(12, Start.views(activity, "thumb").size());
    List<View> titles = Start.views(activity, "thumb_text");
    assertEquals("娜娜的最爱", ((TextView) titles.get(0)).getText().toString());
    assertEquals("新的一天", ((TextView) titles.get(5)).getText().toString());
    for (View title : titles.subList(6, 12)) {
      assertEquals(View.GONE, title.getVisibility());
    }
    assertEquals(5, activity.pager.getAdapter().getCount());
    assertEquals(2, Start.views(activity, "img_preview_thumb").size());
  }

  @Test
  public void linksOpenTheirUrls() {
    assertOpens("thumb:0", "dss://detail?serverType=launcher_91&themeId=114");
    assertOpens("thumb:11", "dss://detail?serverType=bg&themeId=3128");
    assertOpens("img_banner_1", "dss://theme?serverType=bg&tabPosition=1");
    assertOpens("img_banner_2", "dss://theme?serverType=charge_lock&tabPosition=1");
    assertOpens("img_goto_pts", "dss://");
    assertOpens("img_more_themes", "dss://");
  }

  @Test
  public void linkThatNoAppTakesTurnsToShareUrlWithToast() {
    // With activity checking on, starting an intent that nothing resolves throws, and only a
    // browsable VIEW of shareSoUrl resolves, to a fake browser, so the app has to fall back to it.
    shadowOf(activity.getApplication()).checkActivities(true);
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    Intent share = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.shareSoUrl))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, browser);

    assertOpens("img_goto_pts", MainActivity.shareSoUrl);
    assertEquals(activity.getString(R.string.download_to_zentarex), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void applyWithLauncherCopiesAptAndStartsLauncher() throws Exception {
    // Installing the launcher package makes apply copy theme.apt and pass its path in the "from"
    // extra.
    Start.install("com.nd.android.pandahome2");
    Start.tap(activity, "btn_apply_theme");
    File copy = assertCopied("theme.apt", "apt");
    Intent launcher = next();
    assertEquals("com.nd.hilauncherdev.launcher.Launcher", launcher.getComponent().getClassName());
    assertEquals("aptpath:" + copy.getPath(), launcher.getStringExtra("from"));
  }

  @Test
  public void applyWithoutLauncherAsksToInstallIt() {
    // The left button only closes the dialog and starts nothing; apply is tapped again because the
    // first dialog is gone.
    Start.tap(activity, "btn_apply_theme");
    TextView msg = dialog().findViewById(R.id.popup_msg);
    assertEquals(activity.getString(R.string.ask_check_need_app), msg.getText().toString());
    Start.tap(activity, "left_btn");
    assertFalse(dialog().isShowing());
    assertNull(next());

    Start.tap(activity, "btn_apply_theme");
    assertOpens("right_btn", MainActivity.pandaApkUrl);
    assertFalse(dialog().isShowing());
  }

  @Test
  public void qihooVariantInstallsApkOrOffersItsLauncher() throws Exception {
    // Variant 1 uses the other launcher: first its download page, then, once installed, a VIEW of
    // the copied APK with the package-archive type.
    activity.themeVariant = 1;
    Start.tap(activity, "btn_apply_theme");
    assertOpens("right_btn", "http://dl.mobile.360.cn/chs/100107/latest");

    Start.install("com.qihoo360.launcher");
    Start.tap(activity, "btn_apply_theme");
    assertCopied("theme.apk", "apk");
    Intent install = next();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
  }

  @Test
  public void tappedPreviewBecomesCurrentPage() {
    // Pages count from 0, so preview 1 selects the second page.
    Start.tap(activity, "img_preview_thumb:1");
    assertEquals(1, activity.pager.getCurrentItem());
  }

  @Test
  public void destroyReleasesPreviewImages() {
    // Captured before destroy; views() returns a new list, so addAll does not touch the activity's
    // views.
    List<View> previews = Start.views(activity, "img_preview_thumb");
    previews.addAll(Start.views(activity, "img_preview_phone"));
    controller.pause().stop().destroy();
    for (View preview : previews) {
      assertNull(((ImageView) preview).getDrawable());
    }
  }

  @Test
  public void noPackageNamesAreNotInstalled() {
    // A null list of package names gives false instead of throwing.
    assertFalse(PackageUtils.isAnyInstalled(activity, null));
  }
}
