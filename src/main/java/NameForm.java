/*
 * Collects a nick, an initial letter and a country for a score submission. Picking an initial
 * refills the country popup from the matching row of countries, so countries needs one row per
 * letter. Submit copies the canvas score, the nick and the selected country into the score, nick
 * and area fields, then sets the flow's sending flag and mode 4. Both Back and Submit then show
 * mainCanvas again.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

// The form behind "SUBMIT(#)": the player's nick and country for the global scorecard.
final class NameForm extends Form implements CommandListener, ItemStateListener {
    int score;
    String nick;
    String area;
    private final BaseJumping game;
    private final String[][] countries;
    private final TextField nickField = new TextField("Nick", "", 12, TextField.ANY);
    private final ChoiceGroup initial;
    private final ChoiceGroup country;
    private final Command back = new Command("Back", Command.BACK, 1);
    final Command send = new Command("Submit", Command.OK, 1);

    NameForm(BaseJumping game, String[] letters, String[][] countries) {
        super("Submit your score");
        this.game = game;
        this.countries = countries;
        initial = new ChoiceGroup("Initial", ChoiceGroup.POPUP, letters, null);
        // The country popup starts with row 0 so it matches the first entry of the initial popup.
        country = new ChoiceGroup("Country", ChoiceGroup.POPUP, countries[0], null);
        append(nickField);
        append(initial);
        append(country);
        addCommand(back);
        addCommand(send);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * Copies the current values at call time, so later edits to the form do not change them.
     */
    void submit() {
        score = game.jumpCanvas.score;
        nick = nickField.getString();
        area = country.getString(country.getSelectedIndex());
    }

    // Choosing an initial lists its countries.
    public void itemStateChanged(Item item) {
        if (item == initial) {
            String[] names = countries[initial.getSelectedIndex()];
            // The old entries are cleared first so countries from the previous initial do not
            // remain.
            country.deleteAll();
            for (int i = 0; i < names.length; i++) {
                country.append(names[i], null);
            }
        }
    }

    // Back returns to the game; Submit also sends the score to the global scorecard.
    public void commandAction(Command command, Displayable displayable) {
        if (command == send) {
            submit();
            game.flow.sending = true;
            game.flow.mode = 4;
        }
        // This runs for both commands, so Back only leaves the form.
        game.display.setCurrent(game.mainCanvas);
    }
}
