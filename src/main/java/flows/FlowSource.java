package flows;

/** The upstream flow of the SDK's Java flows (FlowCollector). */
public interface FlowSource extends kotlinx.coroutines.flow.Flow {
}
