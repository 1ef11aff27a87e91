/*
 * An empty AWT Component subclass that adds no state or behaviour.
 */
package jp.lanlanex.graphics;

import java.awt.Component;

@SuppressWarnings("serial")
class PlaceholderComponent extends Component {
}
