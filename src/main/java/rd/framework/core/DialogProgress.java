/*
 * Progress dialog whose layout holds an ImageSwitcher; half a second after creation its background
 * animation starts, and dismissing stops it.
 */
package rd.framework.core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageSwitcher;

public class DialogProgress extends AlertDialog {
    AnimationDrawable anim;
    ImageSwitcher imageSwitcher;
    /**
     * The no-argument Handler runs the delayed task on the creating thread's looper.
     */
    private Handler handler = new Handler();
	public DialogProgress(Context context) {
		super(context);
	}
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogprogress);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
        // start the background animation after a short delay
        handler.postDelayed(new Runnable() {
            public void run() {
                // The background must be an AnimationDrawable or this cast throws.
                anim = (AnimationDrawable) imageSwitcher.getBackground();
                anim.start();
            }
        },500);
        
    }
    public void dismiss() {
    	super.dismiss();
		 // anim is still null if the dialog is dismissed within the 500 ms delay.
		 if(anim!=null) anim.stop();
    }
}
