/*
 * Builds one pager page per thumbnail resource: a phone-frame image with a screenshot thumbnail,
 * both sized from the screen width. instantiateItem inflates and sizes each page, tags the
 * thumbnail with its index and attaches a PreviewClickListener, which calls back through the
 * package-visible listener field. Both images of every page are kept as weak references so
 * recycleViews can later hand them to ViewUtil.recycleView in one sweep. The page view itself
 * serves as the pager's key object.
 */
package com.zentarex.launcher_91.preview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentarex.launcher_91.util.DisplayUtil;
import com.zentarex.launcher_91.util.ViewUtil;
import com.zentarex.lime_girl.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemePreviewAdapter extends PagerAdapter
{
  private Context context;
  private float baseHeight;
  private float baseWidth;
  /**
   * Package-visible so PreviewClickListener can read it; while null, thumbnail clicks are ignored.
   */
  ItemClickListener listener;
  /**
   * The page count comes from this array, and each position indexes it directly.
   */
  private int[] thumbIds = { R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3, R.drawable.thumb_4, R.drawable.thumb_5 };
  /**
   * Weak references let tracked views be garbage collected, so an entry may yield null by the time
   * recycleViews runs.
   */
  private List<WeakReference<View>> viewRefs = new ArrayList<>();

  public ThemePreviewAdapter(Context context)
  {
    this.context = context;
    // Phone frame is scaled to the screen width, keeping a 768x1256 aspect ratio
    this.baseWidth = 0.7111111F * DisplayUtil.getScreenWidth(this.context);
    // Example: a 1080 px wide screen gives baseWidth 768 and baseHeight 1256.
    this.baseHeight = 1256.0F * this.baseWidth / 768.0F;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }

  @Override
  public int getCount()
  {
    return this.thumbIds.length;
  }

  public void setItemClickListener(ItemClickListener listener)
  {
    this.listener = listener;
  }

  public int getOffset()
  {
    // Negated sum of half the horizontal space left beside the frame plus 40 dp; for a 1080 px
    // screen that is -((1080 - 768) / 2 + 40 dp in px), i.e. -(156 px + 40 dp).
    return -(int)((DisplayUtil.getScreenWidth(this.context) - this.baseWidth) / 2.0F + DisplayUtil.dpToPx(this.context, 40.0F));
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Inflated without a parent; the casts below rely on the thumbnail and phone images sitting
    // inside a RelativeLayout in this layout.
    View view = LayoutInflater.from(this.context).inflate(R.layout.view_theme_preview_full_size, null);
    ImageView thumbView = (ImageView)view.findViewById(R.id.img_preview_thumb);
    RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams)thumbView.getLayoutParams();
    ImageView phoneView = (ImageView)view.findViewById(R.id.img_preview_phone);
    // Thumbnail is scaled to the screen width, keeping a 636x1058 aspect ratio
    float thumbWidth = 0.5888889F * DisplayUtil.getScreenWidth(this.context);
    // For a 1080 px wide screen the thumbnail becomes 636 by 1058 px.
    thumbParams.width = (int)thumbWidth;
    thumbParams.height = (int)(1058.0F * thumbWidth / 636.0F);
    thumbView.setLayoutParams(thumbParams);
    RelativeLayout.LayoutParams phoneParams = (RelativeLayout.LayoutParams)phoneView.getLayoutParams();
    phoneParams.width = (int)this.baseWidth;
    phoneParams.height = (int)this.baseHeight;
    phoneView.setLayoutParams(phoneParams);
    phoneView.setVisibility(View.VISIBLE);
    thumbView.setImageResource(this.thumbIds[position]);
    // PreviewClickListener reads this tag back as the clicked page index.
    thumbView.setTag(position);
    thumbView.setOnClickListener(new PreviewClickListener(this));
    trackView(thumbView);
    trackView(phoneView);
    container.addView(view);
    // The returned view is the page's key object, matched by identity in isViewFromObject and
    // removed again in destroyItem.
    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  public void recycleViews()
  {
    try
    {
      Iterator<WeakReference<View>> iterator = this.viewRefs.iterator();
      while (iterator.hasNext())
        ViewUtil.recycleView(iterator.next().get());
      // Cleared so a later call does not revisit views already passed on.
      this.viewRefs.clear();
    }
    catch (Exception e)
    {
    }
  }

  public void trackView(View view)
  {
    try
    {
      this.viewRefs.add(new WeakReference<>(view));
    }
    catch (Exception e)
    {
    }
  }
}
