/*
 * Question record whose asker lives in a transient field, so that field stays null until it is set
 * by hand.
 */
package com.mimedex.yst.bean;

/**
 * 问答墙的一条问题（getQuestionList.json的returnObj元素）。isAnswer为"0"表示未回答。
 * 提问人单独解析后用setqAPatBean放进来。
 */
public class QAlistBean {

	private String id;
	private String isAnswer;
	private String createTime;
	private String issueContent;
	private String answer;
	/**
	 * Being transient keeps the asker out of Java serialization.
	 */
	private transient QAPatientBean qAPatBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * issueContent has no setter, unlike the other fields.
	 */
	public String getIssueContent() {
		return issueContent;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * Returns null when no asker was attached.
	 */
	public QAPatientBean getqAPatBean() {
		return qAPatBean;
	}

	public void setqAPatBean(QAPatientBean qAPatBean) {
		this.qAPatBean = qAPatBean;
	}
}
