package flows;

/** A collector of a flow's values, as the SDK's Java collectors implement it. */
public interface FlowCollectorIface extends kotlinx.coroutines.flow.FlowCollector<Object> {
}
