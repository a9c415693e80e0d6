/*
 * Converts the events of an XML reader over HTML-like markup into a TransferForm. The loop
 * switches on event types 2 (start tag), 3 (end tag) and 1 (end of document). Recognised start
 * tags add paragraphs, image carousels, separators, links, text and password fields, check boxes,
 * radio buttons, select boxes with their options, scrolling labels, and widgets pulled in by
 * command through iframe and widget tags. Links, check boxes and selects share one
 * StateChangeHandler and carry their command as user data. A select stays pending across its
 * option tags and is added only at its end tag.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.BasePanel;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.StateChangeHandler;
import ir.belvovik.toolkit.TransferForm;
import ir.belvovik.toolkit.WrappedItem;
import ir.belvovik.toolkit.NamedValue;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.CharFilter;
import unnamed.Combo;
import unnamed.DigitFilter;
import unnamed.IconCarousel;
import unnamed.IconTextList;
import unnamed.ImageHolder;
import unnamed.CheckBox;
import unnamed.ScrollPane;
import unnamed.ScrollingLabel;
import unnamed.Separator;
import unnamed.TextInputField;
import unnamed.ToggleGroup;
import unnamed.Widget;
import unnamed.XmlReader;

public class HtmlParser extends BaseParser {
	/**
	 * Copies the current tag's attributes into a name-to-value table; a repeated name keeps its
	 * last value, and a null name or value makes Hashtable throw, which ends the parse.
	 */
	private static Hashtable toAttributeTable(XmlReader xmlParser) {
		Hashtable result = new Hashtable();
		for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
			result.put(xmlParser.getAttributeName(i), xmlParser
					.getAttributeValue(i));
		}
		return result;
	}

	@Override
	public final Widget parse(XmlReader xmlParser, Object[] args) {
		if (xmlParser == null)
			throw new IllegalArgumentException("null input");
		// args must not be null: args[0] sets the change flag and args[1] asks for a trailing back
		// item.
		boolean allowChange = false;
		// With no args[0], the flag comes from the {command:property:transferflow} value instead.
		if (args.length > 0)
			allowChange = "true".equals(Midlet.instance.processArg(args[0]));
		else
			allowChange = "true".equals(Midlet.instance
					.processArg("{command:property:transferflow}"));

		TransferForm form = new TransferForm(allowChange, false);
		StateChangeHandler actionExecuter=new StateChangeHandler();
		// One ToggleGroup per group name, shared by all radio inputs that name it.
		Hashtable checkBoxGroups = new Hashtable();
		Widget item;
		// The select waiting for its options; option tags seen while it is null are ignored.
		WrappedItem combo = null;
		int interval;
		Hashtable attr;
		// Only the end-of-document event stops the loop; any exception inside it abandons the
		// whole form and returns null.
		boolean complete = false;
		try {
			while (!complete) {
				switch (xmlParser.getEventType()) {
				case 2: // start tag
					attr = toAttributeTable(xmlParser);
					if ("p".equals(xmlParser.getName())) {
						String style = (String) toAttributeTable(xmlParser).get(
								"class");
						// A paragraph with no text adds nothing.
						String text = xmlParser.getText();
						if (text != null)
							form.addTextItemByName(text, style);
					} else if ("img".equals(xmlParser.getName())) {
						ImageHolder[] images = null;
						// Each img tag restarts at a 1000 interval, which its own interval
						// attribute may replace.
						interval = 1000;
						for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
							String attributeName = xmlParser
									.getAttributeName(i);
							if ("src".equals(attributeName)) {
								// Several sources separated by ';' become the frames of one
								// carousel, so "a.png;b.png" gives two images.
								String[] path = Midlet.instance.split(xmlParser
										.getAttributeValue(i), ';');
								if (path != null) {
									images = new ImageHolder[path.length];
									for (int j = 0; j < images.length; j++) {
										InputStream stream = null;
										try {
											stream = new URL(Midlet.instance
													.processArg(path[j]))
													.openStream();
											// A null stream stops loading, leaving this and later
											// slots null.
											if (stream == null)
												break;
											Image image = Image
													.createImage(stream);
											images[j] = new ImageHolder(image);
										} catch (Exception ex) {
											// A failed image leaves its slot null and loading
											// continues with the next path.
											System.out
													.println("Image not found: "
															+ path);
										} finally {
											if (stream != null)
												try {
													stream.close();
												} catch (Exception ex1) {
													ex1.printStackTrace();
												}
										}
									}
								} else
									images = null;
							} else if ("interval".equals(attributeName)) {
								// An interval that does not parse falls back to 1000.
								try {
									interval = Integer.parseInt(xmlParser
											.getAttributeValue(i));
								} catch (Exception ex) {
									ex.printStackTrace();
									interval = 1000;
								}
							}
						}
						// A carousel is added only when a src attribute produced an image array.
						if (images != null) {
							IconCarousel carousel = new IconCarousel(images,
									interval);
							form.getContent().add(carousel);
						}
					} else if ("hr".equals(xmlParser.getName())) {
						Separator sep = new Separator(2);
						form.getContent().add(sep);
					} else if ("a".equals(xmlParser.getName())) {
						// The href text is stored as the link's user data for the shared handler.
						String action = (String) attr.get("href");
						String style = (String) attr.get("class");
						IconTextList link = form.addTextItem(xmlParser.getText(), style);
						link.addListener(actionExecuter);
						link.setUserData(action);
					} else if ("input".equals(xmlParser.getName())) {
						String type = (String) attr.get("type");
						String action = (String) attr.get("onclick");
						String name = (String) attr.get("name");
						String value = (String) attr.get("value");
						String group = (String) attr.get("group");
						String checked = (String) attr.get("checked");
						String style = (String) attr.get("style");
						item = null;
						if ("text".equals(type) || "password".equals(type)) {
							String filter = (String) attr.get("filter");
							String fmode = (String) attr.get("filtermode");
							TextInputField editor = new TextInputField();
							// The value attribute is resolved through processArg; without one the
							// field starts empty.
							editor.setText(value == null ? "" : Midlet.instance
									.processArg(value));
							editor.setHidden("password".equals(type));
							CharFilter charFilter = null;
							// Every layout the application knows is offered as an editor option.
							for (int i = 0; i < Midlet.instance.getLayouts().length; i++) {
								editor.addOption(Midlet.instance.getLayouts()[i]);
							}
							// direction: 0 = left-to-right, 1 = right-to-left
							if ("number".equals(fmode)
									|| "number-en".equals(fmode)) {
								// The DigitFilter flag is true only for "number-en"; both numeric
								// modes force left-to-right.
								charFilter = new DigitFilter("number-en"
										.equals(fmode));
								editor.setDirection(0);
							} else if ("alphabetic-en".equals(fmode)) {
								charFilter = new AlphanumericFilter();
								editor.setDirection(0);
							} else {
								// The filter attribute lists the characters CharSetFilter will
								// reject.
								if (filter != null)
									charFilter = new CharSetFilter(filter);
								
								// The first result of "command:layout" chooses direction: "fa" and
								// "ar" give right-to-left, "en" left-to-right, and any other value
								// keeps the editor's default.
								String layout = (String)Midlet.instance.processAction("command:layout")[0];
								
								if ("fa".equals(layout)) {
									editor.setDirection(1);
								} else
								if ("ar".equals(layout)) {
									editor.setDirection(1);
								} else
								if ("en".equals(layout)) {
									editor.setDirection(0);
								}
							}
							if (charFilter != null) {
								editor.setFilter(charFilter);
							}
							item = new WrappedItem(editor, name);
							// Runs once per text field, expanding and relaying out the form
							// whenever enableKeyboard returns true.
							if (form.enableKeyboard()) {
								form.setExpanded(true);
								form.relayout();
							}
						} else if ("checkbox".equals(type)
								|| "radio".equals(type)) {
							// Inputs without a group share the "default" group.
							if (group == null)
								group = "default";
							ToggleGroup checkBoxGroup = (ToggleGroup) checkBoxGroups
									.get(group);
							if (checkBoxGroup == null) {
								checkBoxGroup = new ToggleGroup();
								checkBoxGroups.put(group, checkBoxGroup);
							}
							// type: 2 = radio button, 1 = check box
							CheckBox box = new CheckBox(value, "radio"
									.equals(type) ? 2
									: 1);
							// The checked attribute is evaluated as an action, and the box starts
							// checked only when its first result is "true".
							box.setChecked(checked != null && "true".equals(Midlet.instance.processAction(checked)[0]));
							box.addListener(actionExecuter);
							// Styles are taken from a fresh IconTextList's select style names so
							// boxes match list items.
							box.styleButton = new IconTextList().selectStyleName;
							box.styleButtonSelect = new IconTextList().selectedStyleName;
							box.updateTheme();
							if (action != null)
								box.setUserData(action);
							// Only radio buttons join the toggle group; check boxes stay
							// independent even when they name a group.
							if ("radio".equals(type))
								checkBoxGroup.addKey(box);
							item = new WrappedItem(box, name);
						}
						// Input types other than text, password, checkbox and radio add nothing.
						if (item != null)
							form.getContent().add(item);
					} else if ("select".equals(xmlParser.getName())) {
						Combo select = new Combo();
						combo = new WrappedItem(select, (String) attr
								.get("name"));
						select.addListener(actionExecuter);
						String action = (String) (toAttributeTable(xmlParser))
								.get("onchange");
						// Selects named item1 and item2 replace any onchange with fixed commands:
						// item1 loads item2 from combo-<value>.txt, and item2 loads item3 from
						// combo-<item1 value>-<value>.txt.
						if ("item1".equals(attr.get("name")))
							action = "command:form:loadcombo:item2:{command:str_load:combo-{#combo_value}.txt}";
						else if ("item2".equals(attr.get("name")))
							action = "command:form:loadcombo:item3:{command:str_load:combo-{command:form:element:item1}-{#combo_value}.txt}";
						if (action != null)
							select.setUserData(action);
					} else if ("option".equals(xmlParser.getName())) {
						if (combo != null) {
							NamedValue obj = new NamedValue(
									xmlParser.getText(), (String) attr
											.get("value"));
							String selected = (String) attr.get("selected");
							boolean selectedState = selected != null
									&& "true".equals(Midlet.instance
											.processAction(selected)[0]);
							Combo choiceGroup = (Combo) combo.getItem();
							choiceGroup.addItem(obj);
							// The option just added sits at getItemCount() - 1; a later selected
							// option overrides an earlier one.
							if (selectedState)
								choiceGroup.selectIndex(choiceGroup
										.getItemCount() - 1);
						}
					} else if ("marque".equals(xmlParser.getName())) {
						ScrollingLabel marque = new ScrollingLabel(xmlParser.getText());
						form.getContent().add(marque);
					} else if ("iframe".equals(xmlParser.getName())) {
						for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
							String name = xmlParser.getAttributeName(i);
							String value = xmlParser.getAttributeValue(i);
							if ("src".equals(name))
								try {
									// Each src result is evaluated here with its own catch, so one
									// failed iframe does not end the parse.
									Object g = Midlet.instance.processAction(value, false)[0];
									if (g != null) {
										if (g instanceof BasePanel) {
											BasePanel destForm = (BasePanel) g;
											// The count is read once because every move lowers the
											// source's child count.
											int n = destForm.getContent()
													.getChildCount();
											for (int j = 0; j < n; j++) {
												form
														.getContent()
														.add(
																destForm
																		.getContent()
																		.getChild(
																				0));
											}
										} else if (g instanceof Widget) {
											form.getContent().add((Widget) g);
										}
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
						}
					} else if ("widget".equals(xmlParser.getName())) {
						for (int i = 0; i < xmlParser.getAttributeCount(); i++) {
							String name = xmlParser.getAttributeName(i);
							String value = xmlParser.getAttributeValue(i);
							if ("command".equals(name)) {
								// This branch has no local catch: a non-Widget result throws
								// ClassCastException and the whole parse returns null.
								Widget g = (Widget) Midlet.instance.processAction(value, false)[0];
								if (g != null) {
									if (g instanceof TransferForm) {
										TransferForm destForm = (TransferForm) g;
										// The source form's content is expected to be a
										// ScrollPane.
										ScrollPane destPane = (ScrollPane) destForm
												.getContent();
										int n = destPane.getChildCount();
										// add detaches the child, so each pass takes child 0, as
										// the iframe branch does.
										for (int j = 0; j < n; j++) {
											form.getContent().add(
													destPane.getChild(0));
										}
									} else if (g instanceof Widget) {
										form.getContent().add(g);
									}
								}
							}
						}
					}
					break;
				case 3: // end tag
					// Only at the select's end tag does the pending combo join the form; clearing
					// it keeps later options from reaching it.
					if ("select".equals(xmlParser.getName())) {
						if (combo != null) {
							form.getContent().add(combo);
							combo = null;
						}
					}
					break;
				case 1: // end of document
					complete = true;
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A back item is added after all content when args[1] resolves to "true".
		if (args.length > 1 && "true".equals(Midlet.instance.processArg(args[1]))) {
			IconTextList backItem = form.addTextItem(AppConfig.getInstance().getLocalized("back"), "back");
			backItem.addListener(actionExecuter);
			backItem.setUserData("command:back");
		}
		return form;
	}

}
