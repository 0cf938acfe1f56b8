/*
 * Decides from a file name whether it names a supported image type.
 */
package com.bravavan.opitranslate.utilities;

import java.io.File;

public class ImageUtilities {
	
	private String [] acceptedImageExtensions = {".jpg", ".png", ".bmp", "jpeg", ".gif"};

	//Checks the file name's extension against the supported image types.
	public static boolean checkValidImage(String filename)
	{
		boolean status = false;
		// The extension is compared in lower case, so "photo.JPG" yields "jpg" and is accepted.
		String imageExtension = getImageExtension(filename).toLowerCase();
		
		if (imageExtension.equals("png"))
		{
			status =  true;
		}
		else if (imageExtension.equals("bmp"))
		{
			status = true;
		}
		else if (imageExtension.equals("jpg") || imageExtension.equals("jpeg"))
		{
			status =  true;
		}
		else if (imageExtension.equals("gif"))
		{
			status =  true;
		}
				
		return status;
	}
	
	private boolean isAcceptableFile(File file)
	{
		if (file.isFile())
		{				
			String fileName = file.getName();
			
			// The last four characters are compared, so "a.png" yields ".png".
			String extensionString = fileName.substring(fileName.length() - 4, fileName.length());
			
			for(int i = 0; i < this.acceptedImageExtensions.length; i++)
			{
				if(this.acceptedImageExtensions[i].equalsIgnoreCase(extensionString))
				{
					return true;
				}
			}
		}	
		
		return false;
	}
	
	public static String getImageExtension(String filename)
	{
		// Takes everything after the last dot. A name with no dot has lastIndexOf -1, so the whole
		// name comes back.
		return filename.substring(filename.lastIndexOf('.') + 1, filename.length());
	}
	
	
}
