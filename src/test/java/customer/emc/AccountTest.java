/*
 * Drives the login, sign-up, forgot-password and logout screens under Robolectric against the test
 * server, checking what they store and which screen each opens next. Helpers type into fields,
 * click buttons and read the next started intent. Login tests poll with waitUntil for the
 * background answer, while sign-up and forgot-password are checked right after the click.
 */
package customer.emc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import customer.emc.database.LoginDataBaseAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, sign up, forgot password and log out. */
public class AccountTest extends AppTest {

	/**
	 * Sets the text directly, which is enough because the screens read their fields only when a
	 * button is clicked.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Compares class names of the intent's explicit component. A null intent from next() fails
	 * here rather than in an assertEquals.
	 */
	static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	/** Starts the login screen, types the email and password and clicks Login. */
	static LoginFormActivity logIn(String email, String password) {
		LoginFormActivity login = start(LoginFormActivity.class);
		type(login, R.id.edit1, email);
		type(login, R.id.edit2, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Starts the screen the login's button (btn2 register, btn3 forgot) opens. */
	static <T extends Activity> T fromLogin(int button, Class<T> type) {
		LoginFormActivity login = start(LoginFormActivity.class);
		login.findViewById(button).performClick();
		// next() takes the intent the button started; it is checked and then used to start the
		// real screen.
		Intent intent = next(login);
		assertOpens(type, intent);
		return start(type, intent);
	}

	@Test
	public void loginStoresSessionInItsColumnsAndOpensHome() {
		LoginFormActivity login = logIn("demo@emc.example", "demo123");
		// Login finishes only after its answer comes back on another thread, so the test pumps the
		// main looper until the screen is finishing.
		waitUntil(login::isFinishing);
		assertOpens(MainActivity.class, next(login));

		LoginDataBaseAdapter db = new LoginDataBaseAdapter(context()).open();
		// These values are the server's answer for the demo account. The stored password must be
		// the hashPassword form of the typed one, not the typed text itself.
		assertEquals("7", db.getIDCust());
		assertEquals("7", db.getIDMCust());
		assertEquals("70707", db.getPin());
		assertEquals("demo@emc.example", db.getEmail());
		assertEquals("Demo Customer", db.getUsername());
		assertEquals("081234567890", db.getPhone());
		assertNotEquals("demo123", db.getPassword());
		assertEquals(LoginDataBaseAdapter.hashPassword("demo123"), db.getPassword());
	}

	@Test
	public void wrongPasswordIsRefusedAndStoresNothing() {
		LoginFormActivity login = logIn("demo@emc.example", "wrong");
		// The refusal comes back asynchronously too, so the test waits for its toast before
		// checking that nothing moved.
		waitUntil(() -> "User Name or Password does not match".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(next(login));
		// The test expects "NULL" from getEmail when no session is stored.
		assertEquals("NULL", new LoginDataBaseAdapter(context()).open().getEmail());
	}

	@Test
	public void storedSessionSkipsTheLogin() {
		login();
		LoginFormActivity login = start(LoginFormActivity.class);
		// With a session already stored, the login screen finishes during setup and opens home
		// without any typing.
		assertTrue(login.isFinishing());
		assertOpens(MainActivity.class, next(login));
	}

	@Test
	public void eyeIconsShowAndHideThePassword() {
		LoginFormActivity login = start(LoginFormActivity.class);
		EditText pwd = login.findViewById(R.id.edit2);
		// show removes the transformation so the password reads plainly; hide puts a password
		// transformation back.
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		login.findViewById(R.id.show).performClick();
		assertNull(pwd.getTransformationMethod());
		login.findViewById(R.id.hide).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void signUpFromLoginCreatesAnAccountThatLogsIn() {
		SignUPActivity signup = fromLogin(R.id.btn2, SignUPActivity.class);
		type(signup, R.id.name, "Rina");
		type(signup, R.id.email, "rina@emc.example");
		type(signup, R.id.phone, "081399999999");
		type(signup, R.id.password, "rina123");
		// Sign-up requests on the main thread, so its result is checked straight after the click
		// with no waiting.
		signup.findViewById(R.id.register).performClick();
		assertTrue(signup.isFinishing());
		assertOpens(LoginFormActivity.class, next(signup));

		LoginFormActivity login = logIn("rina@emc.example", "rina123");
		waitUntil(login::isFinishing);
		LoginDataBaseAdapter db = new LoginDataBaseAdapter(context()).open();
		// The new account's id 9 and PIN 90909 come from the server's login answer, stored by the
		// login screen.
		assertEquals("9", db.getIDCust());
		assertEquals("90909", db.getPin());
	}

	@Test
	public void signUpRefusesTakenEmailAndEmptyFieldWithServersAnswer() {
		SignUPActivity signup = start(SignUPActivity.class);
		type(signup, R.id.name, "Other");
		type(signup, R.id.email, "demo@emc.example");
		type(signup, R.id.phone, "0811");
		type(signup, R.id.password, "x");
		signup.findViewById(R.id.register).performClick();
		// On failure the toast shows the server's message field unchanged.
		assertEquals("email already registered", ShadowToast.getTextOfLatestToast());

		type(signup, R.id.email, "new@emc.example");
		// The form sends an empty phone unchecked; only the server refuses it, and the screen
		// stays with nothing started.
		type(signup, R.id.phone, "");
		signup.findViewById(R.id.register).performClick();
		assertEquals("phone is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(signup.isFinishing());
		assertNull(next(signup));
	}

	@Test
	public void forgotPasswordDialogOkReturnsToLogin() {
		ForgotPassword forgot = fromLogin(R.id.btn3, ForgotPassword.class);
		type(forgot, R.id.email, "budi@emc.example");
		forgot.findViewById(R.id.send).performClick();
		// The dialog is found through ShadowDialog, and its oke button is what finishes the screen
		// and reopens login.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.oke).performClick();
		assertTrue(forgot.isFinishing());
		assertOpens(LoginFormActivity.class, next(forgot));
	}

	@Test
	public void forgotPasswordUnknownEmailIsNotRegistered() {
		ForgotPassword forgot = start(ForgotPassword.class);
		type(forgot, R.id.email, "nobody@emc.example");
		forgot.findViewById(R.id.send).performClick();
		assertEquals("Email is not registered", ShadowToast.getTextOfLatestToast());
		// An unknown email shows only a toast, and no dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logoutEndsSessionAndTheNextStartAsksForLogin() {
		login();
		Setting setting = start(Setting.class);
		setting.findViewById(R.id.logout).performClick();
		// Logout opens login and clears the session, so a fresh login screen afterwards stays open
		// and starts nothing.
		assertOpens(LoginFormActivity.class, next(setting));
		assertEquals("NULL", new LoginDataBaseAdapter(context()).open().getEmail());

		LoginFormActivity login = start(LoginFormActivity.class);
		assertFalse(login.isFinishing());
		assertNull(next(login));
	}
}
