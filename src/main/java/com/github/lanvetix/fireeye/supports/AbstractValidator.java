/*
 * Base for validators: subclasses implement isValid, and isMatched gives them a whole-string regex
 * test that returns false for null input instead of letting Pattern.matches throw.
 */
package com.github.lanvetix.fireeye.supports;

import com.github.lanvetix.fireeye.Type;

import java.util.regex.Pattern;

/**
 * 校验器基类：testType为校验类型，message为校验失败时的提示
 */
public abstract class AbstractValidator {
	protected final Type testType;
	protected final String message;

	public AbstractValidator(Type testType, String message) {
		this.testType = testType;
		this.message = message;
	}

	public abstract boolean isValid(String inputValue);

	protected boolean isMatched(String regex, String inputValue) {
		return inputValue != null && Pattern.matches(regex, inputValue);
	}
}
