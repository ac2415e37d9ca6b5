/*
 * Converts between digit strings and letter codes by mapping each digit 0-9 to the letter a-j one
 * for one. Each method drops any character outside its alphabet. This makes code2date the inverse
 * of date2code on the digits only.
 */
package com.selrerel.utils;

public class tableNameConvert {
	//将日期字符串中的数字0-9依次转换成字母a-j，其他字符丢弃
	 public static String date2code(String date){
		        
		        // Example: "2023-05-01" loses both hyphens and becomes "cacdafab".
		        StringBuffer result=new StringBuffer();
		        
		        for(int i=0;i<date.length();i++){
		        	char temp=date.charAt(i);
		        	if(temp=='0'){
		        		result.append('a');
		        	}
		        	else if(temp=='1'){
		        		result.append('b');
		        	}
		        	else if(temp=='2'){
		        		result.append('c');
		        	}
		        	else if(temp=='3'){
		        		result.append('d');
		        	}
		        	else if(temp=='4'){
		        		result.append('e');
		        	}
		        	else if(temp=='5'){
		        		result.append('f');
		        	}
		        	else if(temp=='6'){
		        		result.append('g');
		        	}
		        	else if(temp=='7'){
		        		result.append('h');
		        	}
		        	else if(temp=='8'){
		        		result.append('i');
		        	}
		        	else if(temp=='9'){
		        		result.append('j');
		        	}
		        }
		        
		         
		        
	   // An empty input, or one with no digits, gives an empty string.
	   return result.toString();
     }
	 
	 //----------------------------------------------------------------------code2date(String code)------------------------------------------
	 
	 public static String code2date(String code){
		 // Example: "cacdafab" gives "20230501". The separators removed by date2code are not
		 // restored, so a round trip keeps only the digits.
		 StringBuffer result=new StringBuffer();
		 for(int i=0;i<code.length();i++){
	        	char temp=code.charAt(i);
	        	if(temp=='a'){
	        		result.append('0');
	        	}
	        	else if(temp=='b'){
	        		result.append('1');
	        	}
	        	else if(temp=='c'){
	        		result.append('2');
	        	}
	        	else if(temp=='d'){
	        		result.append('3');
	        	}
	        	else if(temp=='e'){
	        		result.append('4');
	        	}
	        	else if(temp=='f'){
	        		result.append('5');
	        	}
	        	else if(temp=='g'){
	        		result.append('6');
	        	}
	        	else if(temp=='h'){
	        		result.append('7');
	        	}
	        	else if(temp=='i'){
	        		result.append('8');
	        	}
	        	else if(temp=='j'){
	        		result.append('9');
	        	}
	        }
		 // Uppercase letters and letters past 'j' are skipped, so a code with none of a-j gives an
		 // empty string.
		 return result.toString();
	 }
}
