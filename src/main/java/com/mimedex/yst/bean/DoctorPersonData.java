/*
 * Reply envelope holding one doctor's personal record in doctorPersonalDataView, with returnCode
 * and returnMsg beside it. Every field is public and is set directly.
 */
package com.mimedex.yst.bean;

public class DoctorPersonData {

	
	public String returnCode;

    public String returnMsg;

    public PersonData doctorPersonalDataView;


    /**
     * Non-static inner class, so in plain Java each PersonData is bound to an enclosing
     * DoctorPersonData instance when it is created.
     */
    public class PersonData {
        public String id;

        public String loginName;

        public String pwd;

        public String fullName;

        public String sex;

        public String companyId;

        public String deptId;

        public String hospital;

        public String hospitalId;

        public String integral;

        public String company;

        public String dept;

        public String speciality;

        public String telephone;

        public String photoUrl;

        public String qq;

        public String cityId;

        public String countyId;

        public String jobtitle;

        public String createDate;

        public String updateDate;

        public String osVersion;

        public String appVersion;

        public String via;

        public String gradInstitutions;

        public String coin;

        public String jobtitleId;

        public String birthday;

        public String prestore;

        /**
         * The only non-String field. As a boxed Boolean it can be null, so unboxing it in a
         * condition throws when it was never set.
         */
        public Boolean isCert;

        public String birthdayStr;

        public String doctorLock;

        public String activateStatus;

        public String detailAddress;

        public String openId;

        public String backgroundImageUrl;

        public String introduce;

        public String districtId;

        public String qrCodeUrl;

        public String siteCode;

    }
}
