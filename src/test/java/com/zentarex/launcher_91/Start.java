package com.zentarex.launcher_91;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the phone's part under Robolectric and no more. It marks installed the
 * packages named in -Dinstalled (comma separated), launches MainActivity, then taps the views named
 * in its arguments by id name, or name:N for the N-th of several in layout order, counted from 0.
 * After launch and after each tap it writes a PNG of the screen (the whole page, or the dialog when
 * one is open) to target/screens and prints the intents the app started and any toast's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
  public static void main(String[] args)
  {
    // The run happens in Robolectric's class loader, so the taps travel as a property.
    System.setProperty("taps", String.join(",", args));
    Result result = JUnitCore.runClasses(Start.class);
    result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
    // Robolectric leaves a non-daemon thread behind.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception
  {
    install(System.getProperty("installed", "").split(","));
    MainActivity activity = launch().get();
    int step = 0;
    show(activity, String.format("%02d-launch", step));
    for (String tap : System.getProperty("taps", "").split(","))
    {
      if (tap.isEmpty())
      {
        continue;
      }
      System.out.println("tap " + tap);
      tap(activity, tap);
      show(activity, String.format("%02d-%s", ++step, tap.replace(':', '-')));
    }
  }

  static void install(String... packageNames)
  {
    for (String packageName : packageNames)
    {
      if (packageName.isEmpty())
      {
        continue;
      }
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = packageName;
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
  }

  static ActivityController<MainActivity> launch()
  {
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  /** The open dialog's window, else the activity's. */
  static View screen(MainActivity activity)
  {
    if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
    {
      return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
    return activity.getWindow().getDecorView();
  }

  /** The views on the screen with that id name, in layout order. */
  static List<View> views(MainActivity activity, String idName)
  {
    int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    List<View> found = new ArrayList<>();
    collect(screen(activity), id, found);
    return found;
  }

  private static void collect(View view, int id, List<View> found)
  {
    if (view.getId() == id)
    {
      found.add(view);
    }
    if (view instanceof ViewGroup)
    {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
      {
        collect(group.getChildAt(i), id, found);
      }
    }
  }

  /** Taps "name" or "name:N", then lets a second pass so that what the tap started settles. */
  static void tap(MainActivity activity, String tap)
  {
    String[] parts = tap.split(":");
    List<View> found = views(activity, parts[0]);
    int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    if (index >= found.size())
    {
      throw new IllegalArgumentException("no view " + tap + " on the screen; " + found.size() + " found");
    }
    found.get(index).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void show(MainActivity activity, String name) throws Exception
  {
    View view = screen(activity);
    View content = view.findViewById(android.R.id.content);
    if (content != null && ((ViewGroup) content).getChildAt(0) instanceof ScrollView)
    {
      // The whole page, past the bottom of the screen too.
      view = ((ScrollView) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
    }
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Drawable background = activity.getWindow().getDecorView().getBackground().getConstantState().newDrawable();
    background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    background.draw(canvas);
    view.draw(canvas);
    File file = new File("target/screens", name + ".png");
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen " + file.getAbsolutePath());
    List<Intent> started = new ArrayList<>();
    Intent next;
    while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null)
    {
      // The newest comes first.
      started.add(0, next);
    }
    for (Intent intent : started)
    {
      StringBuilder extras = new StringBuilder();
      Bundle bundle = intent.getExtras();
      for (String key : bundle == null ? new ArrayList<String>() : bundle.keySet())
      {
        extras.append(' ').append(key).append('=').append(bundle.get(key));
      }
      System.out.println("intent action=" + intent.getAction() + " data=" + intent.getData()
          + " type=" + intent.getType() + " component=" + intent.getComponent() + " extras:" + extras);
    }
    if (ShadowToast.getLatestToast() != null)
    {
      System.out.println("toast " + ShadowToast.getTextOfLatestToast());
      ShadowToast.reset();
    }
  }
}
