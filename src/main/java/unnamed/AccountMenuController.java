package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drives the online account and score screens as a state machine: state picks which menu is shown,
 * mode picks what runs after login (2 submit score, 3 top scores, 4 player scores, -1 none).
 */
public final class AccountMenuController implements Logger, MenuListener
{
    /**
     * Per-column alignments for each high score row, paired index by index with columnWidths, so
     * both arrays must keep the same length.
     */
    private static final int[] columnAlignments = new int[] {
        Graphics.LEFT, Graphics.HCENTER, Graphics.RIGHT
    };

    private static final int[] columnWidths = new int[] {
        10, 60, 40
    };

    /**
     * Screen state; 0 means no menu is shown and isIdle reports true.
     */
    private int state;

    private final GameComClient client;

    private final BorderedSkin titleStyle;
    private final BorderedSkin buttonStyle;
    private final BorderedSkin linkStyle;
    private final TextElement labelStyle;
    private final TextElement scoreStyle;
    private final InputItem fieldStyle;

    private FocusMenu currentMenu;

    /**
     * Score to submit, or the value passed on to the score requests; -1 when nothing is pending.
     */
    private int pendingValue;
    private boolean pendingCheated;

    private int mode;

    private InputItem usernameField;
    private InputItem passwordField;
    private InputItem mobileField;
    private InputItem emailField;

    private final Sprite backgroundSprite;

    public AccountMenuController(String serialID, String baseURL, 
        BorderedSkin titleStyle, BorderedSkin buttonStyle, BorderedSkin linkStyle, TextElement labelStyle, TextElement scoreStyle, InputItem fieldStyle, Sprite backgroundSprite)
    {
        this.state = 0;

        this.currentMenu = null;

        this.pendingValue = -1;

        this.mode = -1;

        this.client = new GameComClient(this, baseURL, serialID);

        this.titleStyle = titleStyle;
        this.buttonStyle = buttonStyle;
        this.linkStyle = linkStyle;
        this.labelStyle = labelStyle;
        this.scoreStyle = scoreStyle;
        this.fieldStyle = fieldStyle;
        this.backgroundSprite = backgroundSprite;
    }

    /**
     * Rebuilds the menu only when the state really changes, so asking for the current state again
     * keeps the open menu and its typed input. For states 2 and 5 a refill above 0 refills the
     * fields from the stored credentials, which is how an error screen returns to the form with
     * the values kept.
     */
    private final void setState(int state, String message, int refill)
    {
        if (state != this.state)
        {
            this.state = state;
            switch (state)
            {
                case 0: // Idle
                default: 
                    // Leaving to idle drops the menu and any pending request, so a later key press
                    // is ignored.
                    currentMenu = null;
                    pendingValue = -1;
                    this.mode = -1;
                    break;

                case 1: // Show Select User Menu
                {
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, ""),
                        new BorderedSkin(buttonStyle, "Cancel")
                    };
                    currentMenu =
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "SELECT USER"),
                        buttons, this, backgroundSprite);
                    // The stored username is listed only when credentials persist; onItemSelected
                    // treats any entry other than the two fixed links as this user.
                    if (client.isPersisted())
                    {
                        currentMenu.addItem(
                            new BorderedSkin(linkStyle, client.getUsername()));
                    }
                    currentMenu.addItem(
                        new BorderedSkin(linkStyle, "New User"));
                    currentMenu.addItem(
                        new BorderedSkin(linkStyle, "Existing User"));
                }
                break;

                case 2: // Show New User Menu
                {
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, "Ok"),
                        new BorderedSkin(buttonStyle, "Cancel")
                    };
                    currentMenu =
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "USER DETAILS"), 
                        buttons, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Username*"));
                    // 1 when coming back from an error, 0 on first entry.
                    boolean p = refill>0;
                    usernameField = 
                        new InputItem(fieldStyle, p?client.username:"");
                    currentMenu.addItem(
                        usernameField);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Password*"));
                    passwordField =
                        new InputItem(fieldStyle, p?client.password:"");
                    currentMenu.addItem(
                        passwordField);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Mobile*"));
                    mobileField =
                        new InputItem(fieldStyle, p?client.mobile:"");
                    mobileField.inputType = 1;
                    currentMenu.addItem(
                            mobileField);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Email*"));
                    emailField =
                        new InputItem(fieldStyle, p?client.email:"");
                    currentMenu.addItem(
                            emailField);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "*Must provide username, password and either mobile or email. Mobile must be 10 digits."));
                }
                break;

                case 3: // Show 'Registering' menu
                    currentMenu = 
                            new FocusMenu(
                            new BorderedSkin(titleStyle, "REGISTERING"), 
                            null, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Please wait.."));
                    break;

                case 4: // Show error (new user/registering)
                case 7: // Show error (login detail)
                case 9: // Show error (submitting score)
                case 11: // Show error (requesting scores)
                case 14: // Show error (reset password)
                {
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, "Ok"),
                        new BorderedSkin(buttonStyle, "")
                    };
                    currentMenu = 
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "ERROR"), 
                        buttons, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(labelStyle, message));
                }
                break;

                case 5: // Show existing user (or revert after an error)
                {
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, "Ok"),
                        new BorderedSkin(buttonStyle, "Cancel")
                    };
                    currentMenu = 
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "LOGIN DETAILS"), 
                        buttons, this, backgroundSprite);
                    boolean p = refill>0;
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Username"));
                    usernameField =
                        new InputItem(fieldStyle, p?client.username:"");
                    currentMenu.addItem(
                        usernameField);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Password"));
                    passwordField =
                        new InputItem(fieldStyle, p?client.password:"");
                    currentMenu.addItem(
                        passwordField);
                    currentMenu.addItem(
                        new BorderedSkin(linkStyle, "Reset Password"));
                }
                break;

                case 6: // Show 'logging in' menu
                    currentMenu = 
                            new FocusMenu(
                            new BorderedSkin(titleStyle, "LOGGING IN"), 
                            null, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Please wait.."));
                    break;

                case 8: // Show sending score
                    currentMenu = 
                            new FocusMenu(
                            new BorderedSkin(titleStyle, "SUBMITTING"), 
                            null, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(
                        labelStyle, "Please wait.."));
                    break;

                case 10: // Show getting high scores
                    currentMenu = 
                            new FocusMenu(
                            new BorderedSkin(titleStyle, "GETTING SCORES"), 
                            null, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(labelStyle, "Please wait.."));
                    break;

                case 12: // Show high scores
                {
                    // While showing top scores (mode 3) the second button offers the player's own
                    // scores, and the other way round.
                    String altLabel = (3 == this.mode)?"Player":"Top";
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, "Ok"),
                        new BorderedSkin(buttonStyle, altLabel)
                    };
                    currentMenu = 
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "HIGH SCORES"), 
                        buttons, this, backgroundSprite);
                }
                break;

                case 13: // Show reset password menu
                    currentMenu = 
                            new FocusMenu(
                            new BorderedSkin(titleStyle, "REQUESTING"), 
                            null, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(labelStyle, "Please wait.."));
                    break;

                case 15: // Show reset password done
                {
                    MenuItem[] buttons = new MenuItem[] {
                        new BorderedSkin(buttonStyle, "Ok"),
                        new BorderedSkin(buttonStyle, "")
                    };
                    currentMenu = 
                        new FocusMenu(
                        new BorderedSkin(titleStyle, "SUCCESS"), 
                        buttons, this, backgroundSprite);
                    currentMenu.addItem(
                        new TextElement(labelStyle, message));
                }
                break;
            }
        }
    }

    /**
     * Returns true when a login or account screen had to be shown first; the pending request then
     * resumes from onRegistered or onLoggedIn once that finishes. False means the user is logged
     * in and the caller should go on at once.
     */
    private final boolean startFlow(boolean reset)
    {
        if (reset || !client.isPersisted())
        { // no persisted credentials
            setState(1, null, 0); // show select menu to create
            return true;
        }
        if (!client.isLoggedIn())
        { // have credentials, but not logged in
            setState(6, null, 0); // show logging in
            client.relogin();
            return true;
        }
        return false;
    }

    public final void submitScore(int score, boolean cheated, boolean repeatFlow)
    {
        pendingValue = score;
        pendingCheated = cheated;
        mode = 2;
        if (!startFlow(false))
        {
            continueFlow();
        }
    }

    public final void requestScores(int count)
    {
        pendingValue = count;
        mode = 3;
        if (!startFlow(false))
        {
            continueFlow();
        }
    }

    public final boolean isIdle()
    {
        return (0 == state);
    }
    
    public final void paint(Graphics g, int width, int height)
    {
        if (null != currentMenu)
        {
            currentMenu.paint(g, 0, 0, width, height, 
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void onKeyPressed(int keyCode)
    {
        if (null != currentMenu)
        {
            currentMenu.handleKeyPressed(keyCode);
        }
    }

    public final void onKeyReleased(int keyCode)
    {
        if (null != currentMenu)
        {
            currentMenu.handleKeyReleased(keyCode);
        }
    }

    /**
     * Registration result; on success it checks again for login before going on with the pending
     * request.
     */
    public final void onRegistered(boolean ok, boolean done, String message)
    {
        if (!ok || !done)
        {
            setState(4, message, 0);
        }
        else if (!startFlow(false))
        {
            continueFlow();
        }
    }

    /**
     * Login result; on success the pending request in mode runs.
     */
    public final void onLoggedIn(boolean ok, boolean done, String message)
    {
        if (!ok || !done)
        {
            setState(7, message, 0);
        }
        else
        {
            continueFlow();
        }
    }

    /**
     * Starts the request chosen by mode; with any other mode, such as -1, nothing happens and the
     * current screen stays.
     */
    private final void continueFlow()
    {
        switch (mode)
        {
        case 2:
            setState(8, null, 0); // Show sending
            client.submitScore(pendingValue, pendingCheated);
            break;

        case 3:
            setState(10, null, 0);
            client.requestHighScores(pendingValue);
            break;

        case 4:
            setState(10, null, 0);
            client.requestUserHighScores(pendingValue);
            break;
        }
    }

    /**
     * Score submit result; success closes the menus.
     */
    public final void onScoreSubmitted(boolean ok, boolean done, String message)
    {
        if (!ok || !done)
        {
            setState(9, message, 0);
        }
        else
        {
            setState(0, null, 0);
        }
    }

    /**
     * On success the score table is added after setState(12), which must come first because it
     * replaces currentMenu.
     */
    public final void onHighScores(boolean ok, boolean done, String[][] data, String errMsg)
    {
        if (!ok || !done)
        {
            setState(11, errMsg, 0);
        }
        else
        {
            setState(12, null, 0);
            ColumnLayout columnTable = new ColumnLayout(scoreStyle);
            for (int i = 0; i < data.length; i++)
            {
                columnTable.addRow(data[i], columnAlignments, columnWidths);
            }
            // A second table result while already in state 12 adds another table to the same menu,
            // since setState leaves it as it is.
            currentMenu.addItem(columnTable);
        }
    }

    public final void onPasswordReset(boolean ok, boolean done, String message)
    {
        if (!ok || !done)
        {
            setState(14, message, 0);
        }
        else
        {
            // The success text is built through parseOk from a fixed reply.
            setState(15, client.parseOk("GCOK:Password sent"), 0);
        }
    }

    // Called when a menu item is selected in the current menu
    public final void onItemSelected(MenuItem item)
    {
        if (1 == state)
        {
            // In states 1 and 5 every selectable item is expected to be a TextElement holding its
            // label.
            String value = ((TextElement)item).getText();
            if (value.equals("New User"))
            {
                setState(2, null, 0);
            }
            else if (value.equals("Existing User"))
            {
                setState(5, null, 0);
            }
            else // select the only user we have
            {
                setState(6, null, 0);
                client.relogin();
            }
        }
        else if (5 == state) // we are login in screen
        {
            String value = ((TextElement)item).getText();
            if (value.equals("Reset Password"))
            {
                // The request is sent before the waiting screen is shown, so a result that comes
                // back at once is overwritten by state 13.
                client.resetPassword(usernameField.getValue());
                setState(13, null, 0); // show reset menu
            }
        }
    }

    // Called when one of the command keys is pressed in the current menu
    public final void onCommand(int index)
    {
        if (index == 0)
        {
            switch (state)
            {
            default: // submit menus
                setState(0, null, 0);
                break;
            case 2: // we are on the new user screen
                setState(3, null, 0); // show registering
                client.register(usernameField.getValue(), passwordField.getValue(),
                        emailField.getValue(), mobileField.getValue());
                break;
            case 5: // we are on the login screen
                // Login also shows the REGISTERING screen; onLoggedIn handles the result.
                setState(3, null, 0); // show registering
                client.login(usernameField.getValue(), passwordField.getValue());
                break;
            case 4: // we are on the registering failed screen
                // Passing refill 1 makes the form refill from the stored credentials.
                setState(2, null, 1); // go back to new user screen
                break;
            case 7: // we are on the 'could not login' screen
            case 14:
            case 15: // we are on the password sent screen
                setState(5, null, 1); // go back to existing user screen
                break;
            case 9: // we are on a error screen
            case 11: // we are on a error screen
                setState(1, null, 0); // go back to startup screen
                break;
            }
        }
        else
        {
            switch (state)
            {
            case 2: // we are on the new user screen
            case 5: // we are on the login screen
                setState(1, null, 0); // go back to selection screen
                break;
            case 12: // we are on high scores, toggle between system and user
                // Toggles between top and player score lists and keeps the same pendingValue.
                if (3 == mode)
                {
                    mode = 4;
                    if (!startFlow(false))
                    {
                        continueFlow();
                    }
                }
                else
                {
                    requestScores(pendingValue);
                }
                break;
            default: // all other screens, close the menu
                setState(0, null, 0);
                break;
            }
        }
    }

}
