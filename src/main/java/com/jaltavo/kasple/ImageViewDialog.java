/*
 * A title-less modal dialog that shows an image taken from the URL list held in KSCommon, loaded
 * through the shared Volley ImageLoader. Both the close button and the back key go through
 * close(), which clears that shared list before dismissing. A caller must therefore set the list
 * again before building each new dialog, or no image is requested.
 */
package com.jaltavo.kasple;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class ImageViewDialog extends Dialog {
	
	@Override
	public void onBackPressed() {
		close();
	}

	public ImageViewDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// An outside touch does not dismiss the dialog, so the back key and the close button are
		// the exits.
		setCanceledOnTouchOutside(false); 
		
		setContentView(R.layout.dialog_imageview);

		// These new params replace the window attributes, dimming what lies behind to 50%.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.gravity = Gravity.CENTER;
	    lpWindow.dimAmount = 0.5f;
	    
	    getWindow().setAttributes(lpWindow);
		
	    
	    // A transparent window background leaves only the layout's own background visible.
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		NetworkImageView iv_view = (NetworkImageView) findViewById(R.id.iv_dialog_image);
		
		ArrayList<String> array = KSCommon.getInstance().getImageList();
		
		if (array != null) {
			
			// Each non-empty URL is set on the same view in turn, so the last one wins:
			// ["a","","b"] shows b.
			for (int im = 0; im < array.size(); im++) {
				
				String url = array.get(im);
				
				if (url != null && url.length() > 0) {
					
					iv_view.setImageUrl(url, KSCommon.getInstance().getmImageLoader(context));
				}
			}
		}
		
		((Button) findViewById(R.id.btn_dialog_image_close)).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	private void close() {
		
		// Clearing the list keeps a later dialog from reusing stale URLs.
		KSCommon.getInstance().setImageList(null);
		
		dismiss();
	}
}
