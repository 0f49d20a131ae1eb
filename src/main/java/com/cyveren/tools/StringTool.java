/*
 * Helpers that turn hex strings into bytes, integers into bit arrays, and check dotted IPv4 text.
 */
package com.cyveren.tools;

public class StringTool {
	public byte[] sToByte(String command){
		// Each pair of hex digits becomes one byte, e.g. "0AFF" gives {10, -1}; odd lengths return
		// null.
		if(command.length()%2==0){
			int order_number = command.length()/2;
			byte[] bs = new byte[order_number];
			for (int i = 0; i < order_number; i++) {
				int order = Integer.valueOf(command.substring(i*2, (i+1)*2),16);
				bs[i]=(byte)order;
			}
			return bs;
		}else{
			return null;
		}
	}
	/*
	 * 十进制转二进制数据
	 */
	public int[] tran10To2(int num){
		// Least significant bit first: 5 gives {1,0,1,0,0,0,0,0}; values of 256 or more overrun
		// the array.
		int[] tnum = new int[8];
		int n = num;
		int x = 0;
		while(n>=1){
			tnum[x]=(n%2);
			n/=2;
			x++;
		}
		return tnum;
	}
	/*
	 * 判断字符串是否是IP地址
	 */
    public boolean isIp(String ip){
    	boolean b = false;  
    	String s = ip.trim();  
    	if(s.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){  
    		String[] s1 = s.split("\\.");  
    		if(Integer.parseInt(s1[0]) < 255)  
	    		if(Integer.parseInt(s1[1]) < 255)  
	    			if(Integer.parseInt(s1[2]) < 255)  
	    				if(Integer.parseInt(s1[3]) < 255)  
	    					b = true;  
	    }
	    return b;  	
    }
}
