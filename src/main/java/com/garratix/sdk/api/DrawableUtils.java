/*
 * Builds form field and button backgrounds in code, without resources. Each field drawable stacks
 * a divider-coloured PaintDrawable under a fill PaintDrawable in a LayerDrawable. The outline's
 * padding insets the fill, so 1dp of outline shows on the left and right and 2dp along the bottom.
 * The corner radii decide whether the field is the top, bottom, single or middle item of a stacked
 * group. The two newBtnEffect overloads return StateListDrawables that swap a pressed drawable for
 * a normal one.
 */
package com.garratix.sdk.api;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable utility methods 
 *
 */
class DrawableUtils {
    /**
     * Only static factory methods are used, so no instances are made.
     */
    private DrawableUtils() {}
    
    
    /**
     * setCornerRadii takes four x/y pairs clockwise from top-left, so the first four values round
     * only the top-left and top-right corners.
     */
    public static LayerDrawable newTopFieldBgDrawable() {
        PaintDrawable bg = new PaintDrawable(Const.Colors.SIGNUP_TEXTBOX_BG);
        bg.setCornerRadii(new float [] {
        		Const.Dimen.TEXTBOX_BG_RADIUS, Const.Dimen.TEXTBOX_BG_RADIUS, 
        		Const.Dimen.TEXTBOX_BG_RADIUS, Const.Dimen.TEXTBOX_BG_RADIUS, 
        		0,0,0,0
        });
        // This padding becomes part of the padding the layer drawable reports, so text in the host
        // view starts 13dp in from the fill's edge.
        bg.setPadding(Utils.dp(13),0,0,0);
        PaintDrawable outline = new PaintDrawable(Const.Colors.TEXTBOX_DIVIDER);
        
        // In a LayerDrawable each later layer is inset by earlier layers' padding, so the fill
        // leaves 1dp of outline showing on each side and 2dp at the bottom, and nothing at the
        // top.
        outline.setPadding(Utils.dp(1), 0, Utils.dp(1), Utils.dp(2));
        // Layers are drawn in array order, so the outline must come first for the fill to cover
        // all but its border.
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
        		outline,bg
            });
        
        return layers;
    }
    
    public static LayerDrawable newBtmFieldBgDrawable() {
        PaintDrawable bg = new PaintDrawable(Const.Colors.SIGNUP_TEXTBOX_BG);
        
        // Zeros in the first four values and radii in the last four round only the bottom-right
        // and bottom-left corners.
        bg.setCornerRadii(new float [] {
        		0,0,0,0,
        		Const.Dimen.TEXTBOX_BG_RADIUS, Const.Dimen.TEXTBOX_BG_RADIUS, 
        		Const.Dimen.TEXTBOX_BG_RADIUS, Const.Dimen.TEXTBOX_BG_RADIUS, 
        });
        bg.setPadding(Utils.dp(13),0,0,0);
        PaintDrawable outline = new PaintDrawable(Const.Colors.TEXTBOX_DIVIDER);
        
        outline.setPadding(Utils.dp(1), 0, Utils.dp(1), Utils.dp(2));
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
        		outline,bg
            });
        
        return layers;
    }
    
    public static LayerDrawable newFieldBgDrawable() {
        PaintDrawable bg = new PaintDrawable(Const.Colors.SIGNUP_TEXTBOX_BG);
        // All four corners are rounded, for a field that stands alone.
        bg.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);
        bg.setPadding(Utils.dp(13),0,0,0);
        PaintDrawable outline = new PaintDrawable(Const.Colors.TEXTBOX_DIVIDER);
        
        outline.setPadding(Utils.dp(1), 0, Utils.dp(1), Utils.dp(2));
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
        		outline,bg
            });
        
        return layers;
    }
    
    /**
     * No corner radius is set, so the square corners join cleanly to the fields above and below.
     */
    public static LayerDrawable newMidFieldBgDrawable() {
        PaintDrawable bg = new PaintDrawable(Const.Colors.SIGNUP_TEXTBOX_BG);
        
        bg.setPadding(Utils.dp(13),0,0,0);
        PaintDrawable outline = new PaintDrawable(Const.Colors.TEXTBOX_DIVIDER);
        outline.setPadding(Utils.dp(1), 0, Utils.dp(1), Utils.dp(2));
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
        		outline,bg
            });
        
        return layers;
    }
    
    /**
     * The shape reads its bounds from the enclosing drawable, so it needs the final local
     * reference; for example, bounds.bottom 100 with DIVIDER_HEIGHT 1 fills y 99 to 100 across the
     * full width.
     */
    public static ShapeDrawable createDividerDrawable() {
        final ShapeDrawable dividerDrawable = new ShapeDrawable();

        Shape shape = new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // The colour is set on each draw because the ShapeDrawable supplies its own paint.
                paint.setColor(Const.Colors.TEXTBOX_DIVIDER);
                
                Rect bounds = dividerDrawable.getBounds();
                canvas.drawRect(0, bounds.bottom - Const.Dimen.DIVIDER_HEIGHT, bounds.right,
                        bounds.bottom, paint);
            }
        };

        dividerDrawable.setShape(shape);

        return dividerDrawable;

    }
    
    
    public static StateListDrawable newBtnEffect(int norColor, int pressColor) {
        PaintDrawable norBg = new PaintDrawable(norColor);
        norBg.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);
        
        PaintDrawable clickBg = new PaintDrawable(pressColor);
        clickBg.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);
        
        StateListDrawable ld = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches; the empty set matches every
        // state, so it must be added last or the pressed drawable would never show.
        ld.addState(new int [] { android.R.attr.state_pressed }, clickBg);
        ld.addState(new int [] { }, norBg);
        
        return ld;
    }
    
    
    /**
     * Loads both bitmaps through Utils.getBitmapFromPkg and follows the same rule: pressed first,
     * the catch-all empty state last.
     */
    public static StateListDrawable newBtnEffect(String norIcnPath, String clickIcnPath) {
        //获得按下时的背景BitmapDrawable
        BitmapDrawable clickBg = new BitmapDrawable(Utils.getBitmapFromPkg(clickIcnPath));
        //获得默认的背景BitMapDrawable
        BitmapDrawable norBg = new BitmapDrawable(Utils.getBitmapFromPkg(norIcnPath));
        //创建StateListDrawable对象
        StateListDrawable stateListDrawable = new StateListDrawable();
        
        //添加不同状态下的对象
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},clickBg);
        stateListDrawable.addState(new int[]{},norBg);
        
        return stateListDrawable;
    }
}
