package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: it hands every layout and BR id on to the app's own
 * mapper, which brings in the mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.torrivo.certrax.DataBinderMapperImpl());
  }
}
