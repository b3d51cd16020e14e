/*
 * Grid view for the calendar that sets its own height from its first rendered children while its
 * layout height is wrap_content. Each constructor attaches a global layout listener; once that
 * listener sets an explicit height, the wrap_content check fails and later layouts leave the
 * height unchanged.
 */
package calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

public final class CalendarGridView extends GridView{
	public static final int DEFAULT_OFFSET = 0;
	public final Context context;
	
	public CalendarGridView(final Context context) {
		super(context);
		this.context=context;
		installLayoutListener();
	}

	public CalendarGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		installLayoutListener();
	}

	public CalendarGridView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		installLayoutListener();
	}

	public final void installLayoutListener() {
		context.getResources().getDisplayMetrics(); 

		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
	    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
	         public final void onGlobalLayout() {
				if(CalendarGridView.this.getLayoutParams().height == LayoutParams.WRAP_CONTENT ){
					View child = CalendarGridView.this.getChildAt(0);
					if(child != null)  {
						try {
							ViewGroup.LayoutParams lp = CalendarGridView.this.getLayoutParams();
							int height = child.getHeight();
							
							// header row plus six rows of day cells
							if(CalendarGridView.this.getChildCount() > 7) {
								// Header row height plus six times the height of child 8, the
								// second day cell in the first row of days; a 40 px header with
								// 100 px cells gives 640 px.
								height += (CalendarGridView.this.getChildAt(8).getHeight())* 6;
							} else {
								// When no day cells are rendered yet, each row is estimated at 2.5
								// times the header height, truncated: a 40 px header gives 40 +
								// 100 × 6 = 640 px.
								height += (int)((height * 2.5f))* 6;
							}
							lp.height = height;
							CalendarGridView.this.setLayoutParams(lp);
						} catch(Exception e) {
							e.printStackTrace();
						}	
					}
				}
	 	   	}
		});
	}

	private float getCol() {
		return 7.6f;
	}

	@Override
	public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
