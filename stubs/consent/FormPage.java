// Stand-in for the consent SDK's form page: its base URL and its HTML.
package consent;

public final class FormPage {
    public String baseUrl;
    public String html;
}
