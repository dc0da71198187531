/*
 * Checks a bank card number: the raw input may hold only digits, spaces and hyphens, the
 * separators are then stripped, the digit count must be 13 to 19, and the digits must pass the
 * Luhn checksum in matchLuhn.
 */
package com.github.lanvetix.fireeye.validators;

import com.github.lanvetix.fireeye.Type;
import com.github.lanvetix.fireeye.supports.AbstractValidator;

/**
 * BankCardValidator
 * 银行卡号码验证，支持13~19位银行卡号码！
 */
class BankCardValidator extends AbstractValidator{
    public BankCardValidator(Type testType, String message) {
        super(testType, message);
    }

    @Override
    public boolean isValid(String inputValue) {
        boolean valid = false;
        if (isMatched("[\\d -]*", inputValue)){
            /**
             * 1.从卡号最后一位数字开始，逆向将奇数位(1、3、5等等)相加。 
             * 2.从卡号最后一位数字开始，逆向将偶数位数字，先乘以2（如果乘积为两位数，则将其减去9），再求和。 
             * 3.将奇数位总和加上偶数位总和，结果应该可以被10整除。
             */
            String value = inputValue.replaceAll("\\D","");
            int length = value.length();
            // Empty input, or input of separators only, gives length 0 and stays invalid.
            if ( 13 <= length && 19 >= length){
                /** Luhn公式验证 */
                valid = matchLuhn(value, length);
            }
        }
        return valid;
    }

    public static boolean matchLuhn(String rawCardNumbers, int length) {
        int nCheck = 0;
        boolean bEven = false;
        // Walks from the last digit back, doubling every second one; e.g. 4111111111111111 gives 8
        // + 14 + 8 = 30, which divides by 10, so it passes.
        for (int n = length - 1; n >= 0; n--) {
            char cDigit = rawCardNumbers.charAt(n);
            int nDigit = Integer.parseInt(String.valueOf(cDigit), 10);
            if (bEven) {
                nDigit *= 2;
                if (nDigit > 9) {
                    nDigit -= 9;
                }
            }
            nCheck += nDigit;
            bEven = bEven ? false : true;
        }
        return nCheck % 10 == 0 ? true: false;
    }
}
