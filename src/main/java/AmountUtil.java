public final class AmountUtil
{
	/**
	 * Checks to see if a String represents a valid dollar amount
	 * 
	 * @param value  the String to check for validity
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return true if value is a valid currency string,
	 * false otherwise
	 */	
	public static boolean isValidAmount( String value, 
			boolean separatorComma )
	{
		boolean returnValue = false;
		// After stripping, "$1,234.56" with a point separator becomes "1234.56". Both checks below
		// work only on this stripped form.
		value = keepDigits( value, separatorComma );
		String dec = separatorComma ? "," : ".";
		// A string that is empty after stripping fails validation.
		int decimalPointPos = value.length() > 0 ? value.indexOf( dec ) : -1;
		boolean isNumber = true;
		if ( value.length() > 0 )
		{
			if ( decimalPointPos > -1 )
			{
				String leftHandSide = value.substring(0, decimalPointPos);
				String rightHandSide = value.substring(decimalPointPos + 1);
				// More than two digits after the separator is rejected. So is a second separator,
				// because it makes the right side unparseable.
				if ( rightHandSide.length() > 2 )
				{
					isNumber = false;
				}
				else
				{
					// An empty side counts as zero, so ".5" and "5." are both valid.
					leftHandSide = 
						leftHandSide.length() > 0 ? leftHandSide : "0";
					rightHandSide = 
						rightHandSide.length() > 0 ? rightHandSide : "0";

					try
					{
						// The parsed values are unused. parseInt is called only to reject
						// misplaced '-' signs and values outside the int range.
						Integer.parseInt( leftHandSide );
						Integer.parseInt( rightHandSide );
					}
					catch( NumberFormatException e )
					{
						System.err.println( "Invalid number: " + leftHandSide + 
								 "." + rightHandSide );
						isNumber = false;
					}
				}
			}
			else
			{
				try
				{
					Integer.parseInt( value );
				}
				catch( NumberFormatException e )
				{
					System.err.println( "Invalid number: " + value );
					isNumber = false;
				}				
			}

			if ( isNumber )
			{
				returnValue = true;
			}			
		}

		
				
		
		return returnValue;
	}	
	
	/**
	 * Obtain the cents part of an amount String - this is the
	 * everything after the first decimal separator in the String.
	 * <p>
	 * E.g. if value is "5.4", getCents( "5.4" ) will return 40, as will
	 * getCents( "5.40" ). 
	 * </p>
	 * <p>
	 * If value has no cent value, 0 is returned.  Hence
	 * getCents( "0" ) will return zero, as will getCents( "0.0" ).
	 * </p>
	 * @param value the amount to extract the cents portion of
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return the cents part of the given amount
	 */
	public static int getCents( String value, boolean separatorComma )
	{
		return parseAmountPart( value, true, separatorComma );
	}
	
	/**
	 * Obtain the whole part of an amount String - this is the
	 * everything before the first decimal separator in the String.
	 * <p>
	 * E.g. if value is "5.4", getWhole( "5.4" ) will return 5. 
	 * </p>
	 * <p>
	 * If value has no whole value, 0 is returned.  Hence
	 * getWhole( "0" ) will return zero, as will getWhole( "0.0" ).
	 * </p>
	 * @param value the amount to extract the whole portion of
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return the whole part of the given amount
	 */
	public static int getWhole( String value, boolean separatorComma )
	{
		return parseAmountPart( value, false, separatorComma );
	}

	/**
	 * Generic helper used by getCents() and getWhole() to extract
	 * the respective part of an amount. 
	 * @param value the amount to parse
	 * @param isCents if true, the cents part will be returned,
	 * otherwise the whole part will be returned.
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return the whole portion of value if isCents is false, otherwise
	 * returns the cents portion of value. 
	 */
	private static int parseAmountPart( String value, boolean isCents,
			boolean separatorComma )
	{
		int whole = 0;
		int cents = 0;
		value = keepDigits( value, separatorComma );
		String dec = separatorComma ? "," : ".";
		int decimalPointPos = value.indexOf( dec );
		if ( decimalPointPos > -1 )
		{
			// These tmp values are used in case the String
			// is invalid.  If it is valid, the final whole and
			// cents values me be retrieved from these values.
			String wholeTmp = value.substring(0, decimalPointPos);
			// Cents are the digits after the separator read as hundredths, so "5.4" and "5.40"
			// both give 40.
			String centsTmp = value.substring( decimalPointPos + 1);
			wholeTmp = wholeTmp.length() > 0 ? wholeTmp : "0";
			centsTmp = centsTmp.length() > 1 ? centsTmp : ( centsTmp + "00" ).substring( 0, 2 );
			
			try
			{
				// If the cents part fails to parse, whole keeps its parsed value and cents stays
				// 0. For example, "5.1.2" gives whole 5.
				whole = Integer.parseInt( wholeTmp );
				cents = Integer.parseInt( centsTmp );
			}
			catch( NumberFormatException e )
			{
				System.err.println( "Invalid number: " + value );
			}			
		}
		else
		{
			try
			{
				// If parsing fails here, including on an empty string, both parts stay 0.
				whole = Integer.parseInt( value );
			}
			catch( NumberFormatException e )
			{
				System.err.println( "Invalid number: " + value );
			}
		}
		return isCents ? cents : whole;
	}
	
	/**
	 * Removes all non-numeric characters from a String. 
	 * <p>
	 * This method will include all valid numeric characters in the resulting
	 * string - "." or "," depending on the separatorComma parameter,
	 * all digits between 0 and 9 as well as the minus (-) sign. 
	 * </p>
	 * @param value the string to remove non-numeric characters from
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return a string containing only numeric digits, a decimal separator,
	 * and possibly the minus (-) sign.
	 */
	private static String keepDigits( String value, boolean separatorComma )
	{
		char c;
		// Only the selected separator is kept. The other one is dropped, so with a comma separator
		// "1.5" becomes "15".
		String output = "";
		if ( separatorComma )
		{
			for ( int i = 0; i < value.length(); i++ )
			{
				c = value.charAt(i);
				if ( c == '0' || c == '1' || c == '2' || c == '3' ||
					 c == '4' || c == '5' || c == '6' || c == '7' ||
					 c == '8' || c == '9' || c == ',' || c == '-' )
				{
					output += c;
				}
			}			
		}
		else
		{
			for ( int i = 0; i < value.length(); i++ )
			{
				c = value.charAt(i);
				if ( c == '0' || c == '1' || c == '2' || c == '3' ||
					 c == '4' || c == '5' || c == '6' || c == '7' ||
					 c == '8' || c == '9' || c == '.' || c == '-' )
				{
					output += c;
				}
			}			
		}
		return output;
	}
	
	/**
	 * Returns the String representation of a whole and cents value as a
	 * dollar amount thus:  "23.45". Cents of 100 or more are carried over
	 * into the whole part.
	 * @param whole the whole part of the amount
	 * @param cents the cents part of the amount
	 * @param separatorComma if true, a comma is used as the decimal
	 * separator instead of a point.
	 * @return the String representation of the given amount, with the
	 * cents always shown as two digits; 1 cent is represented as "0.01",
	 * for example
	 */
	public static String formatAmount( int whole, int cents, boolean separatorComma )
	{
		StringBuffer str = new StringBuffer();
		// For example, (3, 250) carries to 5 and 50, giving "5.50".
		whole = whole + cents / 100;
		cents = cents % 100;
		String dec = separatorComma ? "," : ".";
		return str.append( whole ).append( dec ).append( twoDigits(cents) ).toString();
	}

	/**
	 * Helper method used to pad the remainder value to two digits by padding
	 * zeroes to the left.  Hence, 1 cent is returned as "01", whereas 25 cents
	 * is returned as "25".
	 * @param remainder the remainder value to pad, must be between 0 and 99
	 * @return the remainder value padded to two digits
	 */
	private static String twoDigits( int remainder )
	{
		// Expects 0 to 99, which holds after the carry above for non-negative input.
		return remainder < 10 ? "0" + remainder : new StringBuffer("").append( remainder ).toString();
	}
}
