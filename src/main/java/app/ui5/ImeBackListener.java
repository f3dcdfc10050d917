package app.ui5;

/**
 * Listener an EditTextBackEventAutoText is given for the back key that closes the keyboard; the
 * field reads the screen back from the VanStockBackListener that implements it.
 */
public interface ImeBackListener {
}
