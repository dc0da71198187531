/*
 * Validates a phone-style user id and a date, joins them as "userId|dateStr", encrypts the UTF-8
 * bytes with AES in ECB mode with PKCS5 padding under a key built from a fixed string, and returns
 * the ciphertext Base64-encoded. Any validation failure throws EncryptException, whose constructor
 * prints the text to standard output.
 */
package com.telsanex.cloudplat.encrypt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class StrEncrypt {
	
    /** 
     * 加密 "userId|dateStr"，返回Base64编码的密文
     *  
     * @param userId 手机号
     * @param dateStr 日期，格式yyyy-MM-dd
     * @return Base64编码的密文
     * @throws Exception 
     */  
    public static String getEncrypt(String userId, String dateStr) throws Exception {
        String sSrc="";
        
        // All whitespace is removed first, so "139 1234 5678" becomes "13912345678".
        String tempUserId = userId.replaceAll("\\s*", "");
        if(tempUserId==null || tempUserId.equals("")){
	        throw new EncryptException("userId cannot be empty");
        }else{
        	// Whole-string match: 1, then one of 3, 4, 5, 7 or 8, then nine digits, eleven digits
        	// in all.
        	boolean b=Pattern.matches("[1][34578]\\d{9}", tempUserId);
        	if(!b){
        		throw new EncryptException("userId format is not correct");
        	}
        	sSrc += tempUserId;
        }
        if(dateStr==null || dateStr.equals("")){
	        throw new EncryptException("dateStr cannot be empty");
        }else{
        	if(!isValidDate(dateStr)){
        		throw new EncryptException("dateStr format is not correct");
        	}else{
        		sSrc += "|"+dateStr;  
        	}
        }
        
        String sKey="REPLACE_WITH_KEY";
        // The UTF-8 key bytes must number 16, 24 or 32, or cipher.init throws.
        byte[] raw = sKey.getBytes("utf-8");  
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");  
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"  
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);  
        // An 11-digit id, the bar and a 10-character date give 22 bytes, padded to 32, which
        // Base64 turns into 44 characters.
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));  
        String strEncrypt=new String(org.apache.commons.codec.binary.Base64.encodeBase64(encrypted));
        return strEncrypt;  
    }  

    private static boolean isValidDate(String str) {  
        boolean convertSuccess=true;  
        // 指定日期格式为四位年/两位月份/两位日期，注意yyyy-MM-dd区分大小写；  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        try {  
            // 设置lenient为false.   
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007-02-29会被接受，并转换成2007-03-01  
            format.setLenient(false);  
            format.parse(str);  
        } catch (ParseException e) {  
            // 如果throw java.text.ParseException，就说明格式不对  
            convertSuccess=false;  
        }  
        return convertSuccess;  
      } 
    
    static class EncryptException extends Exception{
		private static final long serialVersionUID = 1L;

		/**
		 * The text is only printed; it is not passed to Exception.
		 */
		public EncryptException(String str){
             System.out.println  
             ("EncryptException occurs:" +str+ ".\n");
        }  
   }
  
}
