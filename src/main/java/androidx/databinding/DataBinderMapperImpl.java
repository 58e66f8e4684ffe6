package androidx.databinding;

/**
 * The app's mapper that DataBindingUtil loads: the app module's mapper and its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dalredor.myedgeconnect.DataBinderMapperImpl());
    }
}
