// Stand-in (not served here) for kotlinx.coroutines' FlowCollector, under its obfuscated name.
package kotlinx.coroutines.flow;

public interface c_2 {
}
