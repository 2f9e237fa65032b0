package com.jaltavo.kasple;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's files, so it stays the same on every
 * later call and start.
 */
public class Installation {
	
	private static final String INSTALLATION = "INSTALLATION";
	
	private static String sID = null;
	
	public synchronized static String id(Context context) {
		
		if (sID == null) {
			
			File installation = new File(context.getFilesDir(), INSTALLATION);
			
			try {
				if (!installation.exists()) {
					
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				
				FileInputStream in = new FileInputStream(installation);
				byte[] bytes = new byte[(int) installation.length()];
				in.read(bytes);
				in.close();
				
				sID = new String(bytes, "UTF-8");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		
		return sID;
	}
}
