package com.taldatec.visual.cms.pojo;

/**
 * 注册信息(config/e.info)
 */
public class EInfo {

   /**
    * Only id is numeric. The other fields, phone and email included, are stored as given with no
    * format check.
    */
   private Long id;

   private String name;

   private String company;

   private String contact;

   private String phone;

   private String email;

   public Long getId() {
      return id;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getCompany() {
      return company;
   }

   public void setCompany(String company) {
      this.company = company;
   }

   public String getContact() {
      return contact;
   }

   public void setContact(String contact) {
      this.contact = contact;
   }

   public String getPhone() {
      return phone;
   }

   public void setPhone(String phone) {
      this.phone = phone;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

}
