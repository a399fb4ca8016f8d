/*
 * Plain data holder for a company's profile: string attributes, a brand flag and a nested
 * DetailResX group, with one getter and setter per field and no other logic. Field and accessor
 * names keep their snake_case form, as in annual_turnover and getAnnual_turnover.
 */
package com.allefen.infit.entity;

public class ResCompany {

    /**
     * Null until setDetail is called, because nothing here creates a DetailResX by default.
     */
    private DetailResX detail;
    private String service;
    private String infor;
    private String website;
    private String annual_turnover;
    private String main;
    private String industry;
    private boolean isbrand;
    private String name;


    public DetailResX getDetail() {
        return detail;
    }

    public void setDetail(DetailResX detail) {
        this.detail = detail;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAnnual_turnover() {
        return annual_turnover;
    }

    public void setAnnual_turnover(String annual_turnover) {
        this.annual_turnover = annual_turnover;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * The accessor is named is plus the field name, which gives isIsbrand; the flag reads false
     * until it is set.
     */
    public boolean isIsbrand() {
        return isbrand;
    }

    public void setIsbrand(boolean isbrand) {
        this.isbrand = isbrand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static nested class, so instances can exist without an enclosing ResCompany; its three
     * string fields stay null until their setters run.
     */
    public static class DetailResX {
        /**
         * org : 主办方
         * taxation : 纳税情况
         * license : 营业执照
         */

        private String org;
        private String taxation;
        private String license;

        public String getOrg() {
            return org;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public String getTaxation() {
            return taxation;
        }

        public void setTaxation(String taxation) {
            this.taxation = taxation;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }
    }
}
