/*
 * Builds an AppCompat AlertDialog whose window background is a shape drawable filled with the
 * theme's surface color and wrapped in per-side insets, and whose decor view gets an
 * InsetDialogOnTouchListener. The constructor first resolves the themed context through static
 * helpers that run before super. It then reads the four insets from the MaterialAlertDialog style,
 * maps start and end to left and right, and prepares the shape. create() sets the elevation, wraps
 * the background with the same inset Rect and installs the touch listener. backgroundInsets and
 * background are filled once per builder and reused by every create() call.
 */
package app.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Билдер AlertDialog с фоном-шейпом, отступами фона и закрытием диалога по касанию вне содержимого.
 */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
  /**
   * Default style attribute and style resource, used both for the context overlay and for the
   * inset and shape lookups, so all of them read the same style.
   */
  public static final int DEF_STYLE_ATTR = R.attr.alertDialogStyle;
  public static final int DEF_STYLE_RES = R.style.MaterialAlertDialog_MaterialComponents;
  /**
   * Theme attribute whose resolved resource id, if any, is layered on top as an extra
   * ContextThemeWrapper.
   */
  public static final int MATERIAL_ALERT_DIALOG_THEME_OVERLAY = R.attr.materialAlertDialogTheme;

  /**
   * Physical left, top, right and bottom in pixels. The InsetDrawable and the touch listener both
   * take their values from this one Rect at create() time.
   */
  public final Rect backgroundInsets;
  /**
   * Public and reassignable before create(). Only a MaterialShapeDrawable gets the decor view's
   * elevation there; any other Drawable is inset as it is.
   */
  public Drawable background;

  public MaterialAlertDialogBuilder(Context context) {
    // The superclass receives the overlay-wrapped context together with the same overlay theme id
    // that createOverlayContext resolves.
    super(createOverlayContext(context), resolveOverlayThemeRes(context));

    // getContext() returns the overlay-wrapped context handed to super, so every lookup below uses
    // the dialog's theme rather than the caller's.
    Context dialogContext = getContext();
    Resources.Theme theme = dialogContext.getTheme();

    // Получаем параметры бекграунда(отсутпы)
    TypedArray a =
            ThemeEnforcement.obtainStyledAttributes(
                    dialogContext, null, R.styleable.MaterialAlertDialog, DEF_STYLE_ATTR, DEF_STYLE_RES);
    // Each inset uses the style value if one is set, and otherwise the library dimension.
    int backgroundInsetStart =
            a.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetStart,
                    dialogContext.getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
    int backgroundInsetTop =
            a.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetTop,
                    dialogContext.getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
    int backgroundInsetEnd =
            a.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                    dialogContext.getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
    int backgroundInsetBottom =
            a.getDimensionPixelSize(
                    R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                    dialogContext.getResources()
                            .getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
    // All four insets are read before the TypedArray is recycled, because it cannot be read
    // afterwards.
    a.recycle();

    // RTL support.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // The layout direction comes from the dialog context's configuration, not from any view.
      boolean isRTL =
              dialogContext.getResources().getConfiguration().getLayoutDirection()
                      == View.LAYOUT_DIRECTION_RTL;
      // Start/end are turned into physical left/right. From here on the "start" and "end"
      // variables hold left and right. For example, RTL with start 24 and end 16 gives left 16 and
      // right 24. Below API 17, start is always used as left.
      int insetLeft = isRTL ? backgroundInsetEnd : backgroundInsetStart;
      int insetRight = isRTL ? backgroundInsetStart : backgroundInsetEnd;
      backgroundInsetStart = insetLeft;
      backgroundInsetEnd = insetRight;
    }
    // The order is left, top, right, bottom. InsetDialogOnTouchListener reads only left and top.
    this.backgroundInsets =
            new Rect(backgroundInsetStart, backgroundInsetTop, backgroundInsetEnd, backgroundInsetBottom);

    // Подготавливаем бекграунд для AlertDialog с радиусом, взятым из стандартного AlertDialogTeme
    int surfaceColor = MaterialColors.getColor(dialogContext, R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName());
    // The shape appearance is read from the same style attribute and resource as the insets.
    MaterialShapeDrawable background =
            new MaterialShapeDrawable(
                    ShapeAppearanceModel.builder(dialogContext, null, DEF_STYLE_ATTR, DEF_STYLE_RES)
                            .build());
    // Prepares the elevation overlay, so that the setElevation call in create() can apply the
    // theme's elevation overlay to the surface color.
    background.initializeElevationOverlay(dialogContext);
    background.setFillColor(ColorStateList.valueOf(surfaceColor));

    // android.R.attr.dialogCornerRadius is read only on API 28 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      TypedValue value = new TypedValue();
      // Try the platform theme overlay for a dialogCornerRadius value.
      theme.resolveAttribute(android.R.attr.dialogCornerRadius, value, true);

      // getDimension is computed before the type check; when the attribute did not resolve to a
      // dimension, the number is discarded by the condition below.
      float cornerRadius = value.getDimension(dialogContext.getResources().getDisplayMetrics());
      // The radius is applied only when the attribute resolved to a non-negative dimension.
      // Otherwise the shape from the style is kept.
      if (value.type == TypedValue.TYPE_DIMENSION && cornerRadius >= 0) {
        // withCornerSize gives all four corners one radius, for example 28 px everywhere;
        // invalidateSelf redraws the drawable with the new model.
        background.setShapeAppearanceModel(background.getShapeAppearanceModel().withCornerSize(cornerRadius));
        background.invalidateSelf();
      }
    }
    // The background stays unwrapped until create() adds the insets.
    this.background = background;
  }

  /**
   * Static because it runs inside the super(...) argument list, before any instance field exists.
   */
  private static Context createOverlayContext(Context context) {
    // Оборачиваем контекст в оверлей стиля диалога и, если задана тема
    // materialAlertDialogTheme, ещё и в ContextThemeWrapper с этой темой
    Context createdContext =
            ThemeEnforcement.createThemedContext(context, null, DEF_STYLE_ATTR, DEF_STYLE_RES);
    // The overlay id is looked up on the caller's original context, not on the style-wrapped one.
    int overlayThemeResId = resolveOverlayThemeRes(context);
    // 0 means no materialAlertDialogTheme is set, so only the style overlay wraps the context.
    if (overlayThemeResId != 0) {
      return new ContextThemeWrapper(createdContext, overlayThemeResId);
    }
    return createdContext;
  }

  /**
   * Reads materialAlertDialogTheme from the caller's context; it is reached both from
   * createOverlayContext and from the super call, with the same context.
   */
  private static int resolveOverlayThemeRes(Context context) {
    TypedValue value = MaterialAttributes.resolve(context, MATERIAL_ALERT_DIALOG_THEME_OVERLAY);
    // Returns 0 when the attribute does not resolve.
    return value == null ? 0 : value.data;
  }

  /** Creates an {@link AlertDialog} with the arguments supplied to this builder. */
  @Override
  public AlertDialog create() {
    // The background is finished here, once super.create() has built the dialog window.
    AlertDialog dialog = super.create();
    Window window = dialog.getWindow();
    // The decor view supplies the elevation for the shape and also receives the touch listener.
    View dialogView = window.getDecorView();

    // The type is checked because background is a public, non-final Drawable that can be replaced.
    if (background instanceof MaterialShapeDrawable) {
      ((MaterialShapeDrawable) background).setElevation(ViewCompat.getElevation(dialogView));
    }
    // The same inset Rect is passed to the touch listener, so its content bounds match the drawn
    // background.
    InsetDrawable insetDrawable =
            new InsetDrawable(
                    background,
                    backgroundInsets.left,
                    backgroundInsets.top,
                    backgroundInsets.right,
                    backgroundInsets.bottom);
    // Replaces the window's own background; the InsetDrawable draws nothing in the inset margins
    // around the shape.
    window.setBackgroundDrawable(insetDrawable);

    // A touch in the inset margin falls outside the content bounds that the listener computes, so
    // it is passed to the dialog.
    dialogView.setOnTouchListener(
            new InsetDialogOnTouchListener(dialog, backgroundInsets));

    // Each call builds a new InsetDrawable around the same background instance.
    return dialog;
  }
}
