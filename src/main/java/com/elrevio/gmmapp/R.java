package com.elrevio.gmmapp;

public final class R {
  private R() {}

  public static final class color {
    public static int accent_color=0x7f050019;

    public static int accent_dark=0x7f05001a;

    public static int accent_light=0x7f05001b;

    public static int background_dark=0x7f050020;

    public static int background_light=0x7f050023;

    public static int background_sport=0x7f050026;

    public static int background_white=0x7f050027;

    public static int black=0x7f050028;

    public static int error=0x7f05006c;

    public static int info=0x7f050073;

    public static int primary_color=0x7f0502e6;

    public static int primary_dark=0x7f0502e7;

    public static int primary_light=0x7f0502ea;

    public static int purple_200=0x7f0502f1;

    public static int purple_500=0x7f0502f2;

    public static int purple_700=0x7f0502f3;

    public static int quantum_accent=0x7f0502f4;

    public static int quantum_dark=0x7f0502f5;

    public static int quantum_light=0x7f0502f6;

    public static int quantum_primary=0x7f0502f7;

    public static int quantum_secondary=0x7f0502f8;

    public static int quantum_teal=0x7f0502f9;

    public static int quantum_teal_dark=0x7f0502fa;

    public static int quantum_teal_light=0x7f0502fb;

    public static int secondary_color=0x7f0502fe;

    public static int secondary_dark=0x7f0502ff;

    public static int secondary_light=0x7f050300;

    public static int success=0x7f050305;

    public static int surface_card=0x7f050306;

    public static int surface_dark=0x7f050307;

    public static int surface_light=0x7f050308;

    public static int surface_variant=0x7f050309;

    public static int teal_200=0x7f050310;

    public static int teal_700=0x7f050311;

    public static int text_hint=0x7f050312;

    public static int text_on_primary=0x7f050313;

    public static int text_on_secondary=0x7f050314;

    public static int text_primary=0x7f050315;

    public static int text_secondary=0x7f050316;

    public static int warning=0x7f050319;

    public static int white=0x7f05031a;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin=0x7f060051;

    public static int activity_vertical_margin=0x7f060052;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_bank=0x7f07009d;

    public static int ic_calendar=0x7f07009e;

    public static int ic_dashboard_black_24dp=0x7f0700a7;

    public static int ic_delete=0x7f0700a8;

    public static int ic_email=0x7f0700a9;

    public static int ic_home_black_24dp=0x7f0700aa;

    public static int ic_launcher_background=0x7f0700ac;

    public static int ic_launcher_foreground=0x7f0700ad;

    public static int ic_lock=0x7f0700ae;

    public static int ic_logout=0x7f0700af;

    public static int ic_money=0x7f0700b3;

    public static int ic_notifications_black_24dp=0x7f0700b8;

    public static int ic_payment=0x7f0700b9;

    public static int ic_person=0x7f0700ba;

    public static int ic_phone=0x7f0700bb;

    public static int ic_profile_placeholder=0x7f0700bc;

    public static int ic_receipt=0x7f0700bd;

    public static int ic_status=0x7f0700bf;

    private drawable() {}
  }

  public static final class id {
    public static int action_login_to_home=0x7f08003e;

    public static int action_login_to_signup=0x7f08003f;

    public static int action_signup_to_login=0x7f080045;

    public static int btnBackToLogin=0x7f080068;

    public static int btnBookSession=0x7f080069;

    public static int btnCreatePaymentSlip=0x7f08006a;

    public static int btnLogin=0x7f08006b;

    public static int btnRegister=0x7f08006c;

    public static int btnSignUp=0x7f08006d;

    public static int btnViewSchedule=0x7f08006e;

    public static int cardLogin=0x7f080073;

    public static int chipMembershipType=0x7f08007f;

    public static int chipPaymentStatus=0x7f080080;

    public static int container=0x7f08008c;

    public static int etAddress=0x7f0800c3;

    public static int etAmount=0x7f0800c4;

    public static int etBankName=0x7f0800c5;

    public static int etBirthDate=0x7f0800c6;

    public static int etCompanyCode=0x7f0800c7;

    public static int etConfirmPassword=0x7f0800c8;

    public static int etContactNumber=0x7f0800c9;

    public static int etDateRegistered=0x7f0800ca;

    public static int etEmail=0x7f0800cb;

    public static int etEmergencyContactEmail=0x7f0800cc;

    public static int etEmergencyContactName=0x7f0800cd;

    public static int etEmergencyContactNumber=0x7f0800ce;

    public static int etFirstName=0x7f0800cf;

    public static int etFitnessGoals=0x7f0800d0;

    public static int etLastName=0x7f0800d1;

    public static int etMedicalConditions=0x7f0800d2;

    public static int etMemberId=0x7f0800d3;

    public static int etMembershipFee=0x7f0800d4;

    public static int etMiddleName=0x7f0800d5;

    public static int etOccupation=0x7f0800d6;

    public static int etPassword=0x7f0800d7;

    public static int etPaymentStatus=0x7f0800d8;

    public static int etReferenceNo=0x7f0800d9;

    public static int fabDeleteDatabase=0x7f0800dd;

    public static int ivProfilePhoto=0x7f08010c;

    public static int ivQRCode=0x7f08010d;

    public static int mobile_navigation=0x7f08013a;

    public static int nav_host_fragment_activity_main=0x7f08015b;

    public static int nav_view=0x7f08015d;

    public static int navigation_dashboard=0x7f080164;

    public static int navigation_home=0x7f080166;

    public static int navigation_login=0x7f080167;

    public static int navigation_logout=0x7f080168;

    public static int navigation_notifications=0x7f080169;

    public static int navigation_payment=0x7f08016a;

    public static int navigation_signup=0x7f08016b;

    public static int progressBar=0x7f08019a;

    public static int rvPaymentContent=0x7f0801a9;

    public static int spinnerDuration=0x7f0801d4;

    public static int spinnerGender=0x7f0801d5;

    public static int spinnerMembershipType=0x7f0801d6;

    public static int spinnerPaymentMethod=0x7f0801d7;

    public static int spinnerSourceOfFund=0x7f0801d8;

    public static int text_home=0x7f080203;

    public static int text_notifications=0x7f080207;

    public static int tvAmount=0x7f08021e;

    public static int tvBankName=0x7f08021f;

    public static int tvCreatedAt=0x7f080220;

    public static int tvDuration=0x7f080221;

    public static int tvEmail=0x7f080222;

    public static int tvFirstName=0x7f080223;

    public static int tvForgotPassword=0x7f080224;

    public static int tvLastName=0x7f080225;

    public static int tvMemberEmail=0x7f080226;

    public static int tvMemberId=0x7f080227;

    public static int tvMemberInfo=0x7f080228;

    public static int tvMemberName=0x7f080229;

    public static int tvMembershipFee=0x7f08022a;

    public static int tvMembershipType=0x7f08022b;

    public static int tvMiddleName=0x7f08022c;

    public static int tvPaymentCount=0x7f08022d;

    public static int tvPaymentId=0x7f08022e;

    public static int tvPaymentMethod=0x7f08022f;

    public static int tvQRCodeText=0x7f080230;

    public static int tvReferenceNo=0x7f080231;

    public static int tvSourceOfFund=0x7f080232;

    public static int tvSubtitle=0x7f080233;

    public static int tvSubtitle2=0x7f080234;

    public static int tvTitle=0x7f080235;

    private id() {}
  }

  public static final class layout {
    public static int activity_main=0x7f0b001c;

    public static int dialog_payment_slip=0x7f0b002d;

    public static int fragment_dashboard=0x7f0b002e;

    public static int fragment_home=0x7f0b002f;

    public static int fragment_login=0x7f0b0030;

    public static int fragment_notifications=0x7f0b0031;

    public static int fragment_payment=0x7f0b0032;

    public static int fragment_signup=0x7f0b0033;

    public static int item_payment_create_button=0x7f0b0034;

    public static int item_payment_empty_state=0x7f0b0035;

    public static int item_payment_header=0x7f0b0036;

    public static int item_payment_history=0x7f0b0037;

    public static int item_payment_history_header=0x7f0b0038;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu=0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0e0000;

    public static int ic_launcher_round=0x7f0e0001;

    private mipmap() {}
  }

  public static final class navigation {
    public static int mobile_navigation=0x7f0f0000;

    private navigation() {}
  }

  public static final class string {
    public static int app_name=0x7f12001c;

    public static int firebase_database_url=0x7f120049;

    public static int gcm_defaultSenderId=0x7f12004a;

    public static int google_api_key=0x7f12004b;

    public static int google_app_id=0x7f12004c;

    public static int google_crash_reporting_api_key=0x7f12004d;

    public static int google_storage_bucket=0x7f12004e;

    public static int project_id=0x7f1200c6;

    public static int title_dashboard=0x7f1200ce;

    public static int title_home=0x7f1200cf;

    public static int title_logout=0x7f1200d0;

    public static int title_notifications=0x7f1200d1;

    public static int title_payment=0x7f1200d2;

    private string() {}
  }

  public static final class style {
    public static int Theme_GMMApp=0x7f130227;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f150000;

    public static int data_extraction_rules=0x7f150001;

    private xml() {}
  }
}
