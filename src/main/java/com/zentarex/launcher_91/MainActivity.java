/*
 * Main screen of a theme package app. onCreate builds twelve ThemeItem entries (six chosen by
 * themeVariant, six shared), sizes the preview pager, and fills four three-cell thumbnail rows and
 * two banners, all scaled from screen width. Clicks route through small listener classes back into
 * openUrlOrFallback, which fires a browsable VIEW intent and falls back to a share page. Applying
 * copies a bundled asset into internal storage, then either passes its path to a launcher by
 * explicit intent (variant 0) or opens the package installer on it (variant 1). themeVariant is
 * read in onCreate, ApplyClickListener and downloadApk, so they stay consistent.
 */
package com.zentarex.launcher_91;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentarex.launcher_91.preview.ThemePreviewAdapter;
import com.zentarex.launcher_91.util.DisplayUtil;
import com.zentarex.lime_girl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {

    // UI references.
    ViewPager pager;
    private RelativeLayout thumbDescLayout;
    private ThemePreviewAdapter pagerAdapter;

    /**
     * Packages checked by ApplyClickListener for variant 0, where any one being installed is
     * enough; launchLauncherWithApt targets these same two packages.
     */
    public String[] launcherPackages = {"com.nd.android.launcher91", "com.nd.android.pandahome2"};
    /**
     * Package list checked for variant 1 before the bundled APK is installed.
     */
    public String[] qihooPackages = {"com.qihoo360.launcher"};

    /**
     * Set in installApk from the package info parsed out of the copied APK file.
     */
    private PackageInfo archive;

    /**
     * Gaps in dp; fillThemeRow adds the two and doubles them to get the space taken from the
     * screen width: (12.33 + 6.67) * 2 = 38 dp.
     */
    private float gapHorizontal = 12.33f;
    private float gapVertical = 6.67f;

    /**
     * Download link offered by the required-app dialog when no variant-0 launcher package is
     * installed.
     */
    public static String pandaApkUrl = "http://res.ifjing.com/ops/com.nd.android.pandahome2_jNAepiHTONaBald3iVl7RscemLhnEntV.apk";
    /**
     * Page opened by openUrlOrFallback when no activity can handle the requested URI.
     */
    public static String shareSoUrl = "http://share.example:8080/pts_etc/app_share.so?from=singlemessage&isappinstalled=1";

    /**
     * Sends the theme file path as an "aptpath:" extra to an explicit launcher activity in each of
     * the two packages. Each attempt has its own try, so if the first package is absent and
     * startActivity throws, the second is still tried; if both are installed, both are started.
     * NEW_TASK lets the call work with any Context.
     */
    private void launchLauncherWithApt(Context context, String filePath) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.nd.android.pandahome2", "com.nd.hilauncherdev.launcher.Launcher");
            intent.putExtra("from", "aptpath:" + filePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }

        try {
            Intent intent = new Intent();
            intent.setClassName("com.nd.android.launcher91", "com.nd.hilauncherdev.launcher.Launcher");
            intent.putExtra("from", "aptpath:" + filePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /*
    fill in a row theme list
     */
    private void fillThemeRow(LinearLayout rowLayout, ThemeItem theme1,
                              ThemeItem theme2, ThemeItem theme3) {
        // Inflates three cells into rowLayout and places theme1, theme2 and theme3 left, centre
        // and right. All three themes must be non-null, since their fields are read
        // unconditionally. One listener serves every cell and finds its theme through the image's
        // tag.
        final int paddingWidth = 1;
        ThumbClickListener clickListener = new ThumbClickListener(this);
        final int itemMarginTopDp = 2;
        int itemMarginTop = DisplayUtil.dpToPx(getBaseContext(), itemMarginTopDp);
        final float widthScaleFactor = 3.0f;
        // Example: on a 1080 px screen where dpToPx turns 38 dp into 114 px, each image is (1080 -
        // 114) / 3 = 322 px wide and 322 / 3 * 5 = 536 px tall (536.67 truncated), a 3:5 portrait
        // ratio.
        int itemHorizontalGap = DisplayUtil.dpToPx(getBaseContext(),
                (gapVertical + gapHorizontal) * 2.0f);
        // The subtraction and the division by 3 run in int arithmetic before widening to float, so
        // remainder pixels are dropped.
        float itemWidth = (DisplayUtil.getScreenWidth(getBaseContext()) - itemHorizontalGap) / 3;
        float itemHeight = itemWidth / widthScaleFactor * 5.0f;
        View itemLayout = null;
        ImageView themeImg = null;
        TextView themeText = null;
        for (int i = 0; i < 3; i++) {
            // The cell is inflated with a null parent, so addView gives it default LinearLayout
            // params; that is why the cast below holds.
            itemLayout = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_theme_thumb, null);
            rowLayout.addView(itemLayout);
            LinearLayout.LayoutParams itemLayoutParam = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // Zero width with weight 1 makes the three cells share the row width equally.
            itemLayoutParam.width = 0;
            itemLayoutParam.weight = 1.0f;
            itemLayout.setLayoutParams(itemLayoutParam);

            ThumbHolder holder = new ThumbHolder(this);
            themeImg = (ImageView) itemLayout.findViewById(R.id.thumb);
            themeText = (TextView) itemLayout.findViewById(R.id.thumb_text);
            holder.thumbView = themeImg;
            themeImg.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
            themeImg.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams itemParam = (RelativeLayout.LayoutParams) themeImg.getLayoutParams();
            itemParam.width = (int) itemWidth;
            itemParam.height = (int) itemHeight;
            if (i == 0) {
                themeImg.setImageResource(theme1.imageResId);
                itemParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                themeImg.setTag(theme1);
                itemParam.topMargin = itemMarginTop;
                // "NO_TITLE" is the sentinel title of the shared background entries in onCreate;
                // those cells hide the caption instead of showing that text.
                if ("NO_TITLE".equals(theme1.title)) {
                    themeText.setVisibility(View.GONE);
                } else {
                    themeText.setText(theme1.title);
                }

            } else if (i == 1) {
                themeImg.setImageResource(theme2.imageResId);
                itemParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                themeImg.setTag(theme2);
                themeImg.setOnClickListener(clickListener);
                itemParam.leftMargin = 0;
                itemParam.rightMargin = 0;
                itemParam.topMargin = itemMarginTop;
                if ("NO_TITLE".equals(theme2.title)) {
                    themeText.setVisibility(View.GONE);
                } else {
                    themeText.setText(theme2.title);
                }

            } else if (i == 2) {
                themeImg.setImageResource(theme3.imageResId);
                itemParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                themeImg.setOnClickListener(clickListener);
                themeImg.setTag(theme3);
                itemParam.topMargin = itemMarginTop;
                if ("NO_TITLE".equals(theme3.title)) {
                    themeText.setVisibility(View.GONE);
                } else {
                    themeText.setText(theme3.title);
                }

            }
            themeImg.setLayoutParams(itemParam);
        }
    }

    /**
     * Splits the themes into four rows of three in array order. Fewer than twelve entries throws
     * ArrayIndexOutOfBoundsException; onCreate always passes exactly twelve.
     */
    private void fillThemeRows(ThemeItem[] themes) {
        LinearLayout rowLayout1 = (LinearLayout) findViewById(R.id.layout_theme_container_1);
        LinearLayout rowLayout2 = (LinearLayout) findViewById(R.id.layout_theme_container_2);
        LinearLayout rowLayout3 = (LinearLayout) findViewById(R.id.layout_theme_container_3);
        LinearLayout rowLayout4 = (LinearLayout) findViewById(R.id.layout_theme_container_4);
        fillThemeRow(rowLayout1, themes[0], themes[1], themes[2]);
        fillThemeRow(rowLayout2, themes[3], themes[4], themes[5]);
        fillThemeRow(rowLayout3, themes[6], themes[7], themes[8]);
        fillThemeRow(rowLayout4, themes[9], themes[10], themes[11]);
    }
    /**
     * Copies a bundled asset rather than fetching anything: theme.apk for variant 1, theme.apt for
     * variant 0. The copy goes into the files directory under this package's name. The file is
     * made world-readable and passed to installApk or launchLauncherWithApt. Any exception shows
     * the copy-failed toast.
     */
    private void downloadApk() {
        String apkName = null;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        String downloadPath = getFilesDir().getPath();
        try {
            File file = new File(downloadPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            AssetManager assetManager = getAssets();
            if (themeVariant != 0) {
                inputStream = assetManager.open("theme.apk");
                apkName = downloadPath + "/" + getPackageName() + ".apk";
            } else {
                inputStream = assetManager.open("theme.apt");
                apkName = downloadPath + "/" + getPackageName() + ".apt";
            }

            Log.d( "tag" , "파일패스 " + apkName );
            outputStream = new FileOutputStream(apkName);
            int length = -1;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // Closed here on success; the finally block repeats the close so the failure path also
            // releases both streams.
            inputStream.close();
            outputStream.flush();
            outputStream.close();

            File downloadFile = new File(apkName);
            // Readable by everyone (ownerOnly false), so the installer or launcher process can
            // open a file in this app's private directory.
            downloadFile.setReadable(true, false);

            if (themeVariant != 0) {
                installApk(apkName);
            } else {
                launchLauncherWithApt(this, apkName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.theme_copy_failed, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Opens the system package installer on the copied file through a file URI, with request code
     * 102, and first stores the archive's parsed package info. Any exception, such as no activity
     * matching the intent, is only printed.
     */
    private void installApk(String filePath) {
        try {
            // 다운로드 된 apk 설치
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            archive = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the two banners to split the screen width minus 24 dp between them; for example, 1080
     * px at density 3 gives (1080 - 72) / 2 = 504 px each. Height comes from
     * DisplayUtil.scaleHeight with an 81 by 46 source size. Each banner is tagged with the URI
     * that BannerClickListener opens.
     */
    private void setupBanners() {
        BannerClickListener clickListener = new BannerClickListener(this);
        final int widthMargin = 24;
        int bannerWidth = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, widthMargin)) / 2;
        final int originWidth = 81;
        final int originHeight = 46;
        int bannerHeight = DisplayUtil.scaleHeight(bannerWidth, originWidth, originHeight);
        //--img_banner_1
        ImageView banner1 = (ImageView) findViewById(R.id.img_banner_1);
        banner1.setTag("dss://theme?serverType=bg&tabPosition=1");
        banner1.setOnClickListener(clickListener);
        banner1.setImageResource(R.drawable.banner_1);
        LinearLayout.LayoutParams banner1Param = (LinearLayout.LayoutParams) banner1.getLayoutParams();
        banner1Param.width = bannerWidth;
        banner1Param.height = bannerHeight;
        banner1.setLayoutParams(banner1Param);
        //-img_banner_2
        ImageView banner2 = (ImageView) findViewById(R.id.img_banner_2);
        banner2.setTag("dss://theme?serverType=charge_lock&tabPosition=1");
        banner2.setImageResource(R.drawable.banner_2);
        banner2.setOnClickListener(clickListener);
        LinearLayout.LayoutParams banner2Param = (LinearLayout.LayoutParams) banner2.getLayoutParams();
        banner2Param.width = bannerWidth;
        banner2Param.height = bannerHeight;
        banner2.setLayoutParams(banner2Param);
    }

    /**
     * Builds the bottom dialog asking for the required launcher. The left button only dismisses
     * it; the right one dismisses it and opens url. ApplyClickListener passes the download link
     * for the current variant.
     */
    final void showRequiredAppDialog(final String url) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.popup_bottom_required_app);
        TextView msg = (TextView) dialog.findViewById(R.id.popup_msg);
        msg.setText(R.string.ask_check_need_app);
        dialog.findViewById(R.id.left_btn).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.findViewById(R.id.right_btn).setOnClickListener(new InstallClickListener(this, dialog, url));
        dialog.show();
    }

    /**
     * Called by ApplyClickListener once a matching launcher is installed; the asset copy runs
     * synchronously on the UI thread inside the click.
     */
    final void startInstall() {
        downloadApk();
    }

    /**
     * Sizes the preview area and recreates the pager adapter. Height example: on a 1080 px screen,
     * 1080 / 1.6 / 3 * 5 = 1125 px, plus 45 dp (135 px at density 3), about 1260 px.
     */
    public void setupViews() {
        final float viewPagerWidthScaleFactor = 1.6f;
        final int windowMarginPadding = 0;
        final float viewPageHeightScaleFactor = 5.0f;
        final int pagerLayoutMarginTopDp = 15 + 30;
        float viewPagerHeight = (DisplayUtil.getScreenWidth(this) - windowMarginPadding) / viewPagerWidthScaleFactor / 3 * viewPageHeightScaleFactor + DisplayUtil.dpToPx(getBaseContext(), pagerLayoutMarginTopDp);
        LinearLayout.LayoutParams thumbDescParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) viewPagerHeight);
        // thumbDescLayout must already be looked up, which onCreate does before calling this
        // method.
        thumbDescLayout.setLayoutParams(thumbDescParams);
        //---ViewPager
        pager = (ViewPager) findViewById(R.id.pager);
        // Any earlier adapter's views are recycled before it is replaced, so calling setupViews
        // again does not keep the old pages.
        if (pagerAdapter != null) {
            pagerAdapter.recycleViews();
            pagerAdapter = null;
        }
        pagerAdapter = new ThemePreviewAdapter(this);
        pagerAdapter.setItemClickListener(new PreviewItemClickListener(this));
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin(pagerAdapter.getOffset());
        ImageView gotoPts = (ImageView) findViewById(R.id.img_goto_pts);
        final int ptsOriginWidth = 100;
        final int ptsOriginHeight = 71;
        LinearLayout.LayoutParams ptsParam = (LinearLayout.LayoutParams) gotoPts.getLayoutParams();
        // Both images use the full screen width. Heights come from DisplayUtil.scaleHeight with a
        // 100 by 71 source size here, and 100 by 30 for the more-themes image.
        ptsParam.height = DisplayUtil.scaleHeight(DisplayUtil.getScreenWidth(this), ptsOriginWidth, ptsOriginHeight);
        gotoPts.setLayoutParams(ptsParam);
        ImageView moreThemes = (ImageView) findViewById(R.id.img_more_themes);
        final int moreThemeOriginHeight = 30;
        LinearLayout.LayoutParams moreThemesParam = (LinearLayout.LayoutParams) moreThemes.getLayoutParams();
        moreThemesParam.height = DisplayUtil.scaleHeight(DisplayUtil.getScreenWidth(this), ptsOriginWidth, moreThemeOriginHeight);
        moreThemes.setLayoutParams(moreThemesParam);
        gotoPts.setOnClickListener(new GotoPtsClickListener(this));
        findViewById(R.id.img_more_themes).setOnClickListener(new MoreThemesClickListener(this));
    }

    /**
     * Strips spaces, opens url with a browsable VIEW intent, then shows a toast. If no activity
     * can handle it, the exception is swallowed and no toast appears. As the last step of the
     * fallback chain, it does not retry.
     */
    public void openUrl(String url) {
        try {
            if (url != null) {
                url = url.replace(" ", "");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Lets a browser reuse one window for links sent from this app, instead of opening a
            // new one each time.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Toast.makeText(this, R.string.download_to_zentarex, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Same intent as openUrl but without the toast. When no activity resolves the URI, as with a
     * dss-scheme link whose handler app is absent, it opens shareSoUrl instead. The banner,
     * thumbnail, pts, more-themes and install listeners all route here.
     */
    public void openUrlOrFallback(String url, boolean fullscreenRequired) {
        try {
            if (url != null) {
                url = url.replace(" ", "");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(shareSoUrl);
        }
    }

    /**
     * Stays 0 in the shown code. Together it selects the package list, dialog link, theme list and
     * asset type.
     */
    int themeVariant = 0; //0 : 91 launcher (apt), 1: qihoo (apk)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
        prepare theme data
         */
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        thumbDescLayout = (RelativeLayout) findViewById(R.id.layout_thumb_desc);
        findViewById(R.id.btn_apply_theme).setOnClickListener(new ApplyClickListener(this));
        // Twelve entries in display order: six variant-specific titled themes, then six untitled
        // background entries, filling the four-by-three grid that fillThemeRows expects.
        ArrayList<ThemeItem> themes = new ArrayList<>();
        if (themeVariant == 0) {
            themes.add(new ThemeItem(this, "娜娜的最爱", R.drawable.prev_1, "dss://detail?serverType=launcher_91&themeId=114"));
            themes.add(new ThemeItem(this, "少女NANA的春天", R.drawable.prev_2, "dss://detail?serverType=launcher_91&themeId=64"));
            themes.add(new ThemeItem(this, "娜娜夏日香气", R.drawable.prev_3, "dss://detail?serverType=launcher_91&themeId=141"));
            themes.add(new ThemeItem(this, "Bongja的房间", R.drawable.prev_4, "dss://detail?serverType=launcher_91&themeId=66"));
            themes.add(new ThemeItem(this, "猫咪公主", R.drawable.prev_5, "dss://detail?serverType=launcher_91&themeId=95"));
            themes.add(new ThemeItem(this, "新的一天", R.drawable.prev_6, "dss://detail?serverType=launcher_91&themeId=123"));
        } else {
            themes.add(new ThemeItem(this, "Bongja的房间", R.drawable.prev_1, "dss://detail?serverType=qihu_launcher&themeId=69"));
            themes.add(new ThemeItem(this, "草莓女孩", R.drawable.prev_2, "dss://detail?serverType=qihu_launcher&themeId=45"));
            themes.add(new ThemeItem(this, "萌宝", R.drawable.prev_3, "dss://detail?serverType=qihu_launcher&themeId=51"));
            themes.add(new ThemeItem(this, "铅笔手绘", R.drawable.prev_4, "dss://detail?serverType=qihu_launcher&themeId=40"));
            themes.add(new ThemeItem(this, "新的一天", R.drawable.prev_5, "dss://detail?serverType=qihu_launcher&themeId=54"));
            themes.add(new ThemeItem(this, "像素世界", R.drawable.prev_6, "dss://detail?serverType=qihu_launcher&themeId=50"));
        }
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_7, "dss://detail?serverType=bg&themeId=5447"));
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_8, "dss://detail?serverType=bg&themeId=5404"));
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_9, "dss://detail?serverType=bg&themeId=4976"));
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_10, "dss://detail?serverType=bg&themeId=2704"));
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_11, "dss://detail?serverType=bg&themeId=3035"));
        themes.add(new ThemeItem(this, "NO_TITLE", R.drawable.prev_12, "dss://detail?serverType=bg&themeId=3128"));
        // Runs after thumbDescLayout is found above, because setupViews sets that layout's params.
        setupViews();
        fillThemeRows(themes.toArray(new ThemeItem[themes.size()]));
        setupBanners();
    }

    @Override
    protected void onDestroy() {
        // Recycles the preview adapter's views when the activity is destroyed.
        if (pagerAdapter != null) {
            pagerAdapter.recycleViews();
        }
        super.onDestroy();
    }
}
