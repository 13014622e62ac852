/*
 * Resolves Android layout resource ids and view tags to concrete data-binding classes for the
 * app's twenty-two bound layouts, and turns binding variable ids into their names. A static table
 * turns each layout resource id into a dense local id from 1 to 22. getDataBinder switches on that
 * local id, then checks the root view's tag string to pick the portrait or landscape binding
 * class. getLayoutId goes the other way, from a tag string back to the resource id, through a
 * nested map that is initialized on first use. convertBrIdToString reads a second nested table
 * whose ids match the BR constants, and collectDependencies hands the framework one further mapper
 * from the androidx base adapters library.
 */
package com.torrivo.certrax;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.databinding.ActivityTeamListBindingImpl;
import com.torrivo.certrax.databinding.AddCertificateFragmentBindingImpl;
import com.torrivo.certrax.databinding.CertificateCategoryFragmentBindingImpl;
import com.torrivo.certrax.databinding.CertificatesFragmentBindingImpl;
import com.torrivo.certrax.databinding.EmailFragmentBindingImpl;
import com.torrivo.certrax.databinding.EmailFragmentBindingLandImpl;
import com.torrivo.certrax.databinding.EmpCertsByCategoryFragmentBindingImpl;
import com.torrivo.certrax.databinding.EmployeeCertificatesFragmentBindingImpl;
import com.torrivo.certrax.databinding.FragmentCertificateIssuedToBindingImpl;
import com.torrivo.certrax.databinding.FragmentNewTrainingBindingImpl;
import com.torrivo.certrax.databinding.FragmentProfileBindingImpl;
import com.torrivo.certrax.databinding.FragmentScanBindingImpl;
import com.torrivo.certrax.databinding.GenerateCertificateFragmentBindingImpl;
import com.torrivo.certrax.databinding.ItemCertificateBindingImpl;
import com.torrivo.certrax.databinding.ItemCertificateIssuedToBindingImpl;
import com.torrivo.certrax.databinding.ItemEmployeeCertificateBindingImpl;
import com.torrivo.certrax.databinding.ItemEmployeeCertificateByStateBindingImpl;
import com.torrivo.certrax.databinding.ItemPeopleBindingImpl;
import com.torrivo.certrax.databinding.ItemSdsDetailsBindingImpl;
import com.torrivo.certrax.databinding.LayoutTeamListItemBindingImpl;
import com.torrivo.certrax.databinding.PasswordFragmentBindingImpl;
import com.torrivo.certrax.databinding.PasswordFragmentBindingLandImpl;
import com.torrivo.certrax.databinding.PeopleFragmentBindingImpl;
import com.torrivo.certrax.databinding.TrainingDashboardFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 22 with no gaps, and none is 0. That matters because 0 is what the
   * lookup table returns for a layout id it does not hold, and getDataBinder treats 0 as a layout
   * that is not its own.
   */
  private static final int LAYOUT_ACTIVITYTEAMLIST = 1;

  private static final int LAYOUT_ADDCERTIFICATEFRAGMENT = 2;

  private static final int LAYOUT_CERTIFICATECATEGORYFRAGMENT = 3;

  private static final int LAYOUT_CERTIFICATESFRAGMENT = 4;

  private static final int LAYOUT_EMAILFRAGMENT = 5;

  private static final int LAYOUT_EMPCERTSBYCATEGORYFRAGMENT = 6;

  private static final int LAYOUT_EMPLOYEECERTIFICATESFRAGMENT = 7;

  private static final int LAYOUT_FRAGMENTCERTIFICATEISSUEDTO = 8;

  private static final int LAYOUT_FRAGMENTNEWTRAINING = 9;

  private static final int LAYOUT_FRAGMENTPROFILE = 10;

  private static final int LAYOUT_FRAGMENTSCAN = 11;

  private static final int LAYOUT_GENERATECERTIFICATEFRAGMENT = 12;

  private static final int LAYOUT_ITEMCERTIFICATE = 13;

  private static final int LAYOUT_ITEMCERTIFICATEISSUEDTO = 14;

  private static final int LAYOUT_ITEMEMPLOYEECERTIFICATE = 15;

  private static final int LAYOUT_ITEMEMPLOYEECERTIFICATEBYSTATE = 16;

  private static final int LAYOUT_ITEMPEOPLE = 17;

  private static final int LAYOUT_ITEMSDSDETAILS = 18;

  private static final int LAYOUT_LAYOUTTEAMLISTITEM = 19;

  private static final int LAYOUT_PASSWORDFRAGMENT = 20;

  private static final int LAYOUT_PEOPLEFRAGMENT = 21;

  private static final int LAYOUT_TRAININGDASHBOARDFRAGMENT = 22;

  /**
   * Maps each layout resource id to its local id above. It is sized for the 22 entries put in the
   * static block, and no shown code writes to it after class initialization.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Filled once when the class is initialized, so every lookup in getDataBinder sees all 22
    // entries. A layout left out here makes getDataBinder return null for it rather than throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_team_list, LAYOUT_ACTIVITYTEAMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_certificate_fragment, LAYOUT_ADDCERTIFICATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.certificate_category_fragment, LAYOUT_CERTIFICATECATEGORYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.certificates_fragment, LAYOUT_CERTIFICATESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_fragment, LAYOUT_EMAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.emp_certs_by_category_fragment, LAYOUT_EMPCERTSBYCATEGORYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.employee_certificates_fragment, LAYOUT_EMPLOYEECERTIFICATESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_certificate_issued_to, LAYOUT_FRAGMENTCERTIFICATEISSUEDTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_training, LAYOUT_FRAGMENTNEWTRAINING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scan, LAYOUT_FRAGMENTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.generate_certificate_fragment, LAYOUT_GENERATECERTIFICATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_certificate, LAYOUT_ITEMCERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_certificate_issued_to, LAYOUT_ITEMCERTIFICATEISSUEDTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_certificate, LAYOUT_ITEMEMPLOYEECERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_employee_certificate_by_state, LAYOUT_ITEMEMPLOYEECERTIFICATEBYSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_people, LAYOUT_ITEMPEOPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sds_details, LAYOUT_ITEMSDSDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_team_list_item, LAYOUT_LAYOUTTEAMLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_fragment, LAYOUT_PASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.people_fragment, LAYOUT_PEOPLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.training_dashboard_fragment, LAYOUT_TRAININGDASHBOARDFRAGMENT);
  }

  /**
   * Builds the binding for a single-root layout. The layout id picks the case, and the root view's
   * tag, which must equal one of the expected tag strings exactly, picks the class within it. For
   * example, R.layout.email_fragment maps to local id 5; a tag of "layout-land/email_fragment_0"
   * then returns an EmailFragmentBindingLandImpl, while "layout/email_fragment_0" returns the
   * portrait class.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an unknown id, and the next test turns that into a null
    // result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. An untagged root for one of them throws rather
      // than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with exact string equality. A tag with any other folder
      // qualifier or suffix falls through to that case's IllegalArgumentException, whose message
      // includes the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTEAMLIST: {
          if ("layout/activity_team_list_0".equals(tag)) {
            return new ActivityTeamListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_team_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDCERTIFICATEFRAGMENT: {
          if ("layout/add_certificate_fragment_0".equals(tag)) {
            return new AddCertificateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_certificate_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATECATEGORYFRAGMENT: {
          if ("layout/certificate_category_fragment_0".equals(tag)) {
            return new CertificateCategoryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for certificate_category_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATESFRAGMENT: {
          if ("layout/certificates_fragment_0".equals(tag)) {
            return new CertificatesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for certificates_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILFRAGMENT: {
          if ("layout/email_fragment_0".equals(tag)) {
            return new EmailFragmentBindingImpl(component, view);
          }
          // Two tags are accepted for this layout, one per resource folder. Because the strings
          // differ, the order of the two checks does not change the result.
          if ("layout-land/email_fragment_0".equals(tag)) {
            return new EmailFragmentBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for email_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPCERTSBYCATEGORYFRAGMENT: {
          if ("layout/emp_certs_by_category_fragment_0".equals(tag)) {
            return new EmpCertsByCategoryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for emp_certs_by_category_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPLOYEECERTIFICATESFRAGMENT: {
          if ("layout/employee_certificates_fragment_0".equals(tag)) {
            return new EmployeeCertificatesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for employee_certificates_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCERTIFICATEISSUEDTO: {
          if ("layout/fragment_certificate_issued_to_0".equals(tag)) {
            return new FragmentCertificateIssuedToBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_certificate_issued_to is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWTRAINING: {
          if ("layout/fragment_new_training_0".equals(tag)) {
            return new FragmentNewTrainingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_training is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCAN: {
          if ("layout/fragment_scan_0".equals(tag)) {
            return new FragmentScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERATECERTIFICATEFRAGMENT: {
          if ("layout/generate_certificate_fragment_0".equals(tag)) {
            return new GenerateCertificateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for generate_certificate_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCERTIFICATE: {
          if ("layout/item_certificate_0".equals(tag)) {
            return new ItemCertificateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_certificate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCERTIFICATEISSUEDTO: {
          if ("layout/item_certificate_issued_to_0".equals(tag)) {
            return new ItemCertificateIssuedToBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_certificate_issued_to is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECERTIFICATE: {
          if ("layout/item_employee_certificate_0".equals(tag)) {
            return new ItemEmployeeCertificateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_certificate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPLOYEECERTIFICATEBYSTATE: {
          if ("layout/item_employee_certificate_by_state_0".equals(tag)) {
            return new ItemEmployeeCertificateByStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_employee_certificate_by_state is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPEOPLE: {
          if ("layout/item_people_0".equals(tag)) {
            return new ItemPeopleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_people is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDSDETAILS: {
          if ("layout/item_sds_details_0".equals(tag)) {
            return new ItemSdsDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sds_details is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTEAMLISTITEM: {
          if ("layout/layout_team_list_item_0".equals(tag)) {
            return new LayoutTeamListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_team_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSWORDFRAGMENT: {
          // As with email_fragment, the two folder variants map to separate binding classes. The
          // landscape check comes first here, which changes nothing because an exact match can
          // succeed for only one string.
          if ("layout-land/password_fragment_0".equals(tag)) {
            return new PasswordFragmentBindingLandImpl(component, view);
          }
          if ("layout/password_fragment_0".equals(tag)) {
            return new PasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_PEOPLEFRAGMENT: {
          if ("layout/people_fragment_0".equals(tag)) {
            return new PeopleFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for people_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TRAININGDASHBOARDFRAGMENT: {
          if ("layout/training_dashboard_fragment_0".equals(tag)) {
            return new TrainingDashboardFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for training_dashboard_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table. Every known id from 1 to 22 has a case,
    // and each case either returns a binding or throws.
    return null;
  }

  /**
   * Overload for layouts whose content spans several root views; only the first view's tag is
   * checked. No layout in this table has a case for a view array, so after the checks the method
   * returns null in every case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload. For a known layout an untagged first view
    // throws, but a tagged one still falls through to null because no switch follows.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view tag to its layout resource id, returning 0 for a null or
   * unknown tag. For example, both password_fragment tags give the same R.layout.password_fragment
   * id, and both email_fragment tags likewise share one id.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null tag without touching InnerLayoutIdLookup, so that class's table is not
    // loaded in this case.
    if (tag == null) {
      return 0;
    }
    // The first access here initializes InnerLayoutIdLookup. The Integer is unboxed only after the
    // null check, so a missing tag yields 0 rather than a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding variable id, such as "viewModel" for 4. For an id outside 0 to 5
   * it returns null, because SparseArray.get gives null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call. The list holds a fresh instance of the androidx
   * base adapters mapper, which the data binding framework consults alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id-to-name table for binding variables. Its keys 0 to 5 and its names match the fields of BR,
   * so the two must be kept in step when a variable is added or renamed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      // Keys are the same integers as BR's fields, so convertBrIdToString(BR.model), which passes
      // 2, returns "model".
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "model");
      sKeys.put(3, "teamName");
      sKeys.put(4, "viewModel");
      sKeys.put(5, "vm");
    }
  }

  /**
   * Tag-to-layout table used only by getLayoutId, and as a nested static class it is initialized
   * on first use, not when the outer class loads. It holds 24 entries for 22 layouts, because
   * email_fragment and password_fragment each have a portrait tag and a landscape tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);

    static {
      sKeys.put("layout/activity_team_list_0", com.torrivo.certrax.R.layout.activity_team_list);
      sKeys.put("layout/add_certificate_fragment_0", com.torrivo.certrax.R.layout.add_certificate_fragment);
      sKeys.put("layout/certificate_category_fragment_0", com.torrivo.certrax.R.layout.certificate_category_fragment);
      sKeys.put("layout/certificates_fragment_0", com.torrivo.certrax.R.layout.certificates_fragment);
      sKeys.put("layout/email_fragment_0", com.torrivo.certrax.R.layout.email_fragment);
      // A second key for the same layout id as the line above. getLayoutId therefore reports which
      // layout a tag belongs to, but not which folder the tag came from.
      sKeys.put("layout-land/email_fragment_0", com.torrivo.certrax.R.layout.email_fragment);
      sKeys.put("layout/emp_certs_by_category_fragment_0", com.torrivo.certrax.R.layout.emp_certs_by_category_fragment);
      sKeys.put("layout/employee_certificates_fragment_0", com.torrivo.certrax.R.layout.employee_certificates_fragment);
      sKeys.put("layout/fragment_certificate_issued_to_0", com.torrivo.certrax.R.layout.fragment_certificate_issued_to);
      sKeys.put("layout/fragment_new_training_0", com.torrivo.certrax.R.layout.fragment_new_training);
      sKeys.put("layout/fragment_profile_0", com.torrivo.certrax.R.layout.fragment_profile);
      sKeys.put("layout/fragment_scan_0", com.torrivo.certrax.R.layout.fragment_scan);
      sKeys.put("layout/generate_certificate_fragment_0", com.torrivo.certrax.R.layout.generate_certificate_fragment);
      sKeys.put("layout/item_certificate_0", com.torrivo.certrax.R.layout.item_certificate);
      sKeys.put("layout/item_certificate_issued_to_0", com.torrivo.certrax.R.layout.item_certificate_issued_to);
      sKeys.put("layout/item_employee_certificate_0", com.torrivo.certrax.R.layout.item_employee_certificate);
      sKeys.put("layout/item_employee_certificate_by_state_0", com.torrivo.certrax.R.layout.item_employee_certificate_by_state);
      sKeys.put("layout/item_people_0", com.torrivo.certrax.R.layout.item_people);
      sKeys.put("layout/item_sds_details_0", com.torrivo.certrax.R.layout.item_sds_details);
      sKeys.put("layout/layout_team_list_item_0", com.torrivo.certrax.R.layout.layout_team_list_item);
      // The landscape and portrait tags again share one layout id. Only getDataBinder tells them
      // apart, by building separate binding classes.
      sKeys.put("layout-land/password_fragment_0", com.torrivo.certrax.R.layout.password_fragment);
      sKeys.put("layout/password_fragment_0", com.torrivo.certrax.R.layout.password_fragment);
      sKeys.put("layout/people_fragment_0", com.torrivo.certrax.R.layout.people_fragment);
      sKeys.put("layout/training_dashboard_fragment_0", com.torrivo.certrax.R.layout.training_dashboard_fragment);
    }
  }
}
